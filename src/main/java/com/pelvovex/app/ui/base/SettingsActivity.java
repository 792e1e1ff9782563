/*
 * Preference screen that applies the current skin theme, places the preference list inside a
 * custom layout, and keeps two settings, whether to keep the user name and which main tab is
 * selected, in a private preferences file. initControls seeds each widget from that file, and each
 * widget's listener writes the new choice back and updates its summary or title to match. That
 * file is separate from the default shared preferences held in mPreferences.
 */
package com.pelvovex.app.ui.base;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.pelvovex.app.common.SkinSettingManager;
import com.pelvovex.app.ui.BasePreferenceActivity;
import com.pelvovex.app.ui.cheku.common.deal.DialogFactory;
import com.pelvovex.chebao_em.R;

public class SettingsActivity extends BasePreferenceActivity {

    private static final String TAG = "SettingsActivity";

    private Resources res;

    public static int THEME = R.style.Theme_EBiz;

    private CheckBoxPreference prefKeepUsername;
    private ListPreference prefSelectedTab;

    private SharedPreferences mPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 加载主题
        int themes = new SkinSettingManager(this).getCurrentSkinRes();
        // setTheme comes before super.onCreate so that every view the activity creates is inflated
        // with the skin's theme.
        setTheme(themes);
        Log.e(TAG, "Call themes：" + themes);

        super.onCreate(savedInstanceState);

        res = getResources();
        this.addPreferencesFromResource(R.xml.preferences);

        // The default shared preferences held here are a different store from the file under
        // R.string.preferences_key that the helper methods read and write.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        initControls();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initControls() {
        setTitle(R.string.settings);

        ListView localListView = getListView();
        // A zero (fully transparent) background and cache color hint let the themed layout behind
        // the list show through, including while scrolling.
        localListView.setBackgroundColor(0);
        localListView.setCacheColorHint(0);
        ((ViewGroup) localListView.getParent()).removeView(localListView);

        // The list was removed from its parent first because a view can have only one parent; it
        // is then added to setting_content with -1, -1, which is MATCH_PARENT for both width and
        // height.
        ViewGroup localViewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.settings, null);

        ((ViewGroup) localViewGroup.findViewById(R.id.setting_content)).addView(localListView, -1, -1);
        setContentView(localViewGroup);

        // The checkbox state comes from the private file (false if unset), not from the checkbox's
        // own stored value, so it reflects what doPrefKeepUsername last wrote.
        prefKeepUsername = (CheckBoxPreference) findPreference("prefKeepUsername");
        boolean kuFlag = getPrefKeepUsername();
        prefKeepUsername.setChecked(kuFlag);
        if (kuFlag) {
            prefKeepUsername.setSummary(res.getString(R.string.already_keep_username));
        } else {
            prefKeepUsername.setSummary(res.getString(R.string.blank_string));
        }

        prefKeepUsername.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {

                // The click listener runs after the checkbox has toggled, so isChecked already
                // gives the new state that gets saved.
                if (prefKeepUsername.isChecked()) {
                    doPrefKeepUsername(true);
                    prefKeepUsername.setSummary(res.getString(R.string.already_keep_username));
                } else {
                    doPrefKeepUsername(false);
                    prefKeepUsername.setSummary(res.getString(R.string.blank_string));
                }
                return true;
            }
        });

        int index = getPrefSelectedTab();
        prefSelectedTab = (ListPreference) findPreference("prefSelectedTab");
        // The stored index, 0 by default, selects the label; stored 1 shows the second catalog
        // entry in the title, and an index past the end of the array throws
        // ArrayIndexOutOfBoundsException.
        String val = res.getStringArray(R.array.main_tab_catalog)[index];
        prefSelectedTab.setTitle(res.getString(R.string.current_selected_tab, val));
        prefSelectedTab.setValue(val);
        // setValueIndex replaces the value set just above with the entry value at index.
        prefSelectedTab.setValueIndex(index);
        prefSelectedTab.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Log.d(TAG, "新的值: " + newValue);

                // newValue is the chosen entry value parsed as an integer, so entry values must be
                // decimal strings that index main_tab_catalog; for example, "2" stores 2 and
                // titles the preference with the third label. Returning true lets the preference
                // keep the new value too.
                int i = Integer.valueOf((String) newValue);
                doPrefSelectedTab(i);
                String curr = res.getStringArray(R.array.main_tab_catalog)[i];
                prefSelectedTab.setTitle(res.getString(R.string.current_selected_tab, curr));

                DialogFactory mDialogFactory = new DialogFactory();
                mDialogFactory.createAlertDialog(SettingsActivity.this, "提示",
                        getResources().getString(R.string.current_selected_tab_toast, curr), "确定").show();
                return true;
            }
        });

        ActionBar actionBar = getSupportActionBar();
        // The action bar title is set to the same string as the window title above.
        actionBar.setTitle(R.string.settings);
    }

    /**
     * 保存是否保存用户名
     *
     * @param flag
     */
    private void doPrefKeepUsername(boolean flag) {
        SharedPreferences settings = this.getSharedPreferences(
                res.getString(R.string.preferences_key), Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(res.getString(R.string.preferences_keep_username), flag);
        editor.commit();
    }

    /**
     * 获取是否保存用户名
     *
     * @return
     */
    private boolean getPrefKeepUsername() {
        SharedPreferences settings = this.getSharedPreferences(
                res.getString(R.string.preferences_key), Activity.MODE_PRIVATE);
        // Returns false when the flag has never been saved.
        return settings.getBoolean(res.getString(R.string.preferences_keep_username), false);
    }

    /**
     * 保存主Tab选择
     *
     * @param tabId
     */
    private void doPrefSelectedTab(int tabId) {
        SharedPreferences settings = this.getSharedPreferences(
                res.getString(R.string.preferences_key), Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(res.getString(R.string.preferences_current_tab), tabId);
        editor.commit();
    }

    /**
     * 获取主Tab选择
     *
     * @return
     */
    private int getPrefSelectedTab() {
        SharedPreferences settings = this.getSharedPreferences(
                res.getString(R.string.preferences_key), Activity.MODE_PRIVATE);
        // Returns 0, the first tab, when no choice has been saved.
        return settings.getInt(res.getString(R.string.preferences_current_tab), 0);
    }
}
