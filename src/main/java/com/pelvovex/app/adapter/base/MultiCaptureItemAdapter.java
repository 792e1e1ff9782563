/*
 * Shows thumbnails of photos picked for upload. The list is the caller's own object: it is held by
 * reference and is also returned by getDataList. add and remove change it and then call
 * notifyDataSetChanged. Every getView call decodes the photo's square thumbnail file from disk at
 * reduced size.
 */
package com.pelvovex.app.adapter.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelvovex.app.bean.base.AppUploadPhoto;
import com.pelvovex.chebao_em.R;

import java.util.List;

/**
 * @description 多图上传条目Adapter
 * 
 */
public class MultiCaptureItemAdapter extends BaseAdapter {

    /**
     * Set once in the constructor with no null check. A null list makes getCount throw
     * NullPointerException.
     */
    private List<AppUploadPhoto> mList;
    private Context mContext;
    private LayoutInflater mInflater;

    public MultiCaptureItemAdapter(Context mContext, List<AppUploadPhoto> list) {
        super();
        this.mList = list;
        this.mContext = mContext;
        mInflater = (LayoutInflater) this.mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private class UploadPhotoViewHolder {
        ImageView icon;

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UploadPhotoViewHolder uploadPhotoviewHolder = null;
        if (convertView == null) {
            convertView = mInflater
                    .inflate(R.layout.multi_capture_item, null);
            uploadPhotoviewHolder = new UploadPhotoViewHolder();
            convertView.setTag(uploadPhotoviewHolder);

        } else {
            uploadPhotoviewHolder = (UploadPhotoViewHolder) convertView.getTag();

        }

        AppUploadPhoto item = mList.get(position);

     // 缩略图
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Decodes every second pixel in each direction, so an 800x600 file becomes a 400x300
        // bitmap, a quarter of the memory.
        opts.inSampleSize = 2;
        // Runs on every getView call, recycled rows included. decodeFile returns null for a
        // missing or unreadable file, and that leaves the row with no image.
        Bitmap iconBm = BitmapFactory.decodeFile(item.getThumbnailSquarePath(), opts);
        
        // The view is looked up on each call rather than cached at inflation, so the holder saves
        // only the creation of a new holder object.
        uploadPhotoviewHolder.icon = (ImageView) convertView
                .findViewById(R.id.multi_capture_thumbnail);
        uploadPhotoviewHolder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // setPadding takes pixels, so this leaves 5 px on each side of the image.
        uploadPhotoviewHolder.icon.setPadding(5, 5, 5, 5);
        uploadPhotoviewHolder.icon.setImageBitmap(iconBm);
        return convertView;
    }

    public synchronized void add(int index ,AppUploadPhoto uploadPhoto) {
      // index must be between 0 and size inclusive.
      mList.add(index, uploadPhoto);
      super.notifyDataSetChanged();
    }
    
    public synchronized void add(AppUploadPhoto uploadPhoto) {
      mList.add(uploadPhoto);
      super.notifyDataSetChanged();
    }
    
    public synchronized void remove(int index) {
      // An int argument selects List.remove(int), so this removes by position; valid indexes run
      // from 0 to size minus one.
      mList.remove(index);
      super.notifyDataSetChanged();
    }

    public synchronized AppUploadPhoto get(int index) {
      return mList.get(index);
    }
    
    /**
     * @return the mList
     */
    public List<AppUploadPhoto> getDataList() {
      // Returns the live list. Changes made through it are not announced, so the caller must call
      // notifyDataSetChanged itself.
      return mList;
    }

}
