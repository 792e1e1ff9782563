/*
 * Extends MyAdapterItem with two CharSequence texts held directly, beside the inherited integer
 * text IDs, drawable ID and handler.
 */
package com.pelvovex.app.bean.base;

import android.view.View;

/**
 * 
 * 包含两段文字的AdapterItem.
 * 
 */
public class MyAdapterExItem extends MyAdapterItem
{

    /**
     * Same serialVersionUID value as MyAdapterItem and MyAdapterMatertialItem.
     */
    private static final long serialVersionUID = -1695733886332764454L;

    private CharSequence textStr;

    private CharSequence subtextStr;

    /**
     * Calls the no-argument super constructor implicitly, so textId and subtextId stay 0 and only
     * the drawable ID and handler are copied in.
     */
    public MyAdapterExItem(CharSequence textStr, CharSequence subtextStr, int drawableId, MyAdapterItem.ItemHandler handler)
    {
        this.textStr = textStr;
        this.subtextStr = subtextStr;
        setDrawableId(drawableId);
        setHandler(handler);
    }

    /**
     * The int constructors leave textStr and subtextStr null; a caller that wants both kinds of
     * text must use the setters.
     */
    public MyAdapterExItem(int textId, int subtextId, int drawableId, MyAdapterItem.ItemHandler handler)
    {
        super(textId, subtextId, drawableId, handler);
    }

    public MyAdapterExItem(int textId, int drawableId, MyAdapterItem.ItemHandler handler)
    {
        super(textId, drawableId, handler);
    }

    public MyAdapterExItem(int textId, int drawableId)
    {
        super(textId, drawableId);
    }

    public MyAdapterExItem()
    {
        super();
    }

    public CharSequence getTextStr()
    {
        return textStr;
    }

    public void setTextStr(CharSequence textStr)
    {
        this.textStr = textStr;
    }

    public CharSequence getSubtextStr()
    {
        return subtextStr;
    }

    public void setSubtextStr(CharSequence subtextStr)
    {
        this.subtextStr = subtextStr;
    }

    public interface ItemHandler
    {
        public void handle(View view, int arg);
    }

}
