/*
 * Extends MyAdapterItem with a name, count and id kept as CharSequence values, alongside the
 * inherited integer IDs and handler.
 */
package com.pelvovex.app.bean.base;

import android.view.View;

public class MyAdapterMatertialItem extends MyAdapterItem
{
    private static final long serialVersionUID = -1695733886332764454L;

    /**
     * count and id are CharSequence, not numbers; nothing parses them, so any text is accepted.
     */
    private CharSequence name;

    private CharSequence count;

    private CharSequence id;

    /**
     * Calls the no-argument super constructor implicitly, so textId and subtextId stay 0 and the
     * handler stays null; only the drawable ID is taken from the arguments.
     */
    public MyAdapterMatertialItem(CharSequence name, CharSequence count, CharSequence id, int drawableId)
    {
        this.name = name;
        this.count = count;
        this.id = id;
        setDrawableId(drawableId);
    }

    /**
     * The int constructors leave name, count and id null.
     */
    public MyAdapterMatertialItem(int textId, int subtextId, int drawableId, MyAdapterItem.ItemHandler handler)
    {
        super(textId, subtextId, drawableId, handler);
    }

    public MyAdapterMatertialItem(int textId, int drawableId, MyAdapterItem.ItemHandler handler)
    {
        super(textId, drawableId, handler);
    }

    public MyAdapterMatertialItem(int textId, int drawableId)
    {
        super(textId, drawableId);
    }

    public MyAdapterMatertialItem()
    {
        super();
    }

    public CharSequence getName()
    {
        return name;
    }

    public void setName(CharSequence name)
    {
        this.name = name;
    }

    public CharSequence getCount()
    {
        return count;
    }

    public void setCount(CharSequence count)
    {
        this.count = count;
    }

    public CharSequence getId()
    {
        return id;
    }

    public void setId(CharSequence id)
    {
        this.id = id;
    }

    public interface ItemHandler
    {
        public void handle(View view, int arg);
    }
}
