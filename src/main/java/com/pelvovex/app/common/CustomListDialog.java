/*
 * Activity that shows a single-choice radio list built from a string array in its launching
 * intent, preselects the row given by the "position" extra, and returns the row the user picks as
 * its activity result. onCreate reads the extras and title; initControl then builds the "no
 * change" alert, wires the OK and cancel buttons and creates an empty adapter, after which
 * loadList fills that adapter. Tapping a row's text or radio button updates both the adapter's
 * checked row and the activity's newSelectedPos, which the OK button reads. OK returns RESULT_OK
 * with a "position" extra only when a different row was tapped; cancel returns RESULT_CANCELED
 * with no data.
 */
package com.pelvovex.app.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelvovex.app.AppContext;
import com.pelvovex.app.ui.BaseActivity;
import com.pelvovex.app.ui.cheku.common.deal.DialogFactory;
import com.pelvovex.chebao_em.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomListDialog extends BaseActivity {
    private ListView listView;
    Dialog myDialog;
    private DialogListItemAdapter adapter;
    private static String TAG = CustomListDialog.class.getName();
    private Map<String, String> propertyMap;
    /**
     * Row that was current when the screen opened; defaults to 0 if the intent has no "position"
     * extra.
     */
    private int curSelectedPos = 0;
    /**
     * -1 until the user taps a row; OK treats -1 like an unchanged choice.
     */
    private int newSelectedPos = -1;

    Resources res;
    String[] strArr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog_base_list);
        // getExtras must be non-null here; a missing or empty array just leaves the list empty,
        // because loadList skips it.
        strArr = getIntent().getExtras().getStringArray("PropertyStrArr");
        curSelectedPos = getIntent().getIntExtra("position",0);
        String mTitleName = getIntent().getStringExtra("mTitleName");
        showSupportActionBar(mTitleName, false, false);
        res = getResources();

        // initControl must come first: it creates the adapter that loadList fills.
        this.initControl();
        this.loadList();
    }

    private void initControl() {
        DialogFactory dialogFactory = new DialogFactory();
        // Built once and shown by OK whenever nothing has changed; its texts read "Notice" and
        // "The current selection has not changed!".
        myDialog = dialogFactory.createAlertDialog(CustomListDialog.this, "提示", "当前选择没有发生变更!", "确定");

        listView = (ListView) findViewById(R.id.tree_ListView01);

        Button okBtn = (Button) findViewById(R.id.positiveButton);
        Button cancelBtn = (Button) findViewById(R.id.negativeButton);

        this.initAdapter();

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newSelectedPos == -1 || curSelectedPos == newSelectedPos) {  //未选择或选择未变更时提示
                    myDialog.show();
                } else {
                    // Example: opened with position 2, the user taps row 4, so the caller gets
                    // RESULT_OK with position 4; tapping row 2 again would show the alert instead.
                    Intent inte = new Intent();
                    inte.putExtra("position", newSelectedPos);
                    setResult(RESULT_OK, inte);
                    finish();
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Wraps each string in its own one-entry map keyed by its index, so ["A","B"] becomes
     * [{0:"A"},{1:"B"}]; getView reads the text back with the row position as key, so the key must
     * equal the list index.
     */
    private void loadList() {
        if (strArr != null && strArr.length > 0) {
            int len = strArr.length;
            List<Map<Integer, String>> list = new ArrayList<Map<Integer, String>>(len);
            for (int i = 0; i < len; i++) {
                Map<Integer, String> item = new HashMap<Integer, String>();
                item.put(i, strArr[i]);
                list.add(item);
            }
            this.adapter.addFromFooter(list);
            adapter.setSelectedPosition(curSelectedPos);   //打开的时候默认选择当前的值
            // Redraws every row so the preselected radio button shows as checked.
            adapter.notifyDataSetInvalidated();
        }
    }

    private void initAdapter() {
        List<Map<Integer, String>> tmpList = new ArrayList<Map<Integer, String>>();
        // Starts with an empty, mutable list that addFromFooter later clears and refills in place.
        adapter = new DialogListItemAdapter(this, mAppContext, tmpList);
        listView.setAdapter(adapter);
    }

    /**
     * Adapter whose rows are a radio button plus a text; selectedPosition alone decides which
     * radio is checked, and every bind sets the others to unchecked.
     */
    public class DialogListItemAdapter extends BaseAdapter {
        private Context mContext;
        private List<Map<Integer, String>> mList;
        private LayoutInflater mInflater;
        /**
         * -1 leaves every radio unchecked.
         */
        private int selectedPosition = -1;

        public DialogListItemAdapter(Context context, AppContext app,
                                     List<Map<Integer, String>> list) {
            mContext = context;
            if (list != null) {
                mList = list;
            }
            mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            final Map<Integer, String> item = mList.get(position);

            ViewHolder viewHolder = null;
            // A recycled row is reused only when its id equals R.id.tree_ListView01; otherwise a
            // fresh dialog_list row is inflated and gets its listeners.
            if (convertView != null
                    && convertView.getId() == R.id.tree_ListView01) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.dialog_list, null);
                viewHolder.icon = (RadioButton) convertView.findViewById(R.id.is_choose);
                viewHolder.title = (TextView) convertView
                        .findViewById(R.id.is_text);
                // Both listeners capture the position of the getView call that created this row,
                // and tapping the text or the radio does the same thing.
                viewHolder.title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e(TAG, "Click:" + position);
                        setSelectedPosition(position);
                        newSelectedPos = position;
                        // Rebinds the visible rows so only the tapped row stays checked.
                        adapter.notifyDataSetChanged();
                    }
                });
                viewHolder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e(TAG, "Click:" + position);
                        setSelectedPosition(position);
                        newSelectedPos = position;
                        adapter.notifyDataSetChanged();
                    }
                });
            }
            viewHolder.title.setText(item.get(position));
            if (selectedPosition == position) {
                viewHolder.icon.setChecked(true);
            } else {
                viewHolder.icon.setChecked(false);
            }
            // Stored on every bind so a reused row can get its holder back.
            convertView.setTag(viewHolder);

            return convertView;
        }

        public List<Map<Integer, String>> getList() {
            return mList;
        }

        public void setList(List<Map<Integer, String>> list) {
            mList = list;
        }

        /**
         * Replaces rather than appends: the current list is cleared and refilled, so it must be
         * mutable, and the list passed to the constructor is changed in place.
         */
        public synchronized void addFromFooter(List<Map<Integer, String>> list) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }

        class ViewHolder {
            RadioButton icon;
            TextView title;
        }
    }
}
