/*
 * Holds one adapter entry as integer text, subtext and drawable IDs plus an optional ItemHandler
 * that takes a View and an int. The shorter constructors chain into the four-argument one and fill
 * in defaults.
 */
package com.pelvovex.app.bean.base;

import android.view.View;

import com.pelvovex.app.bean.Entity;

/**
 * 
 * 包含两段文字的AdapterItem.
 * 
 */
public class MyAdapterItem extends Entity
{

    private static final long serialVersionUID = -1695733886332764454L;

    private int textId;

    private int subtextId;

    private int drawableId;

    private ItemHandler handler;
    
    public MyAdapterItem(int textId, int subtextId, int drawableId, ItemHandler handler)
    {
        this.textId = textId;
        this.subtextId = subtextId;
        this.drawableId = drawableId;
        this.handler = handler;
    }

    /**
     * Chains with subtextId 0, so new MyAdapterItem(5, 7, h) yields textId 5, subtextId 0,
     * drawableId 7 and handler h.
     */
    public MyAdapterItem(int textId, int drawableId, ItemHandler handler)
    {
        this(textId, 0, drawableId, handler);
    }

    /**
     * Passes a null handler through the three-argument constructor, so callers of getHandler must
     * allow for null.
     */
    public MyAdapterItem(int textId, int drawableId)
    {
        this(textId, drawableId, null);
    }

    /**
     * Leaves every int ID at 0 and the handler null until setters run; the subclasses'
     * CharSequence constructors rely on it.
     */
    public MyAdapterItem()
    {
        super();
    }
    
    public int getTextId()
    {
        return textId;
    }

    public void setTextId(int textId)
    {
        this.textId = textId;
    }

    public int getSubtextId()
    {
        return subtextId;
    }

    public void setSubtextId(int subtextId)
    {
        this.subtextId = subtextId;
    }

    public int getDrawableId()
    {
        return drawableId;
    }

    public void setDrawableId(int drawableId)
    {
        this.drawableId = drawableId;
    }

    public ItemHandler getHandler()
    {
        return handler;
    }

    public void setHandler(ItemHandler handler)
    {
        this.handler = handler;
    }

    public interface ItemHandler
    {
        public void handle(View view, int arg);
    }

}
