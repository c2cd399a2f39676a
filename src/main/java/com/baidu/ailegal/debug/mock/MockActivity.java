/*
 * Shows the mock configurations held by MockManager as an expandable list grouped by module name,
 * with one switch per URL path that turns mocking on or off for that config. initActivity builds
 * the groups once from getMockModels and binds them through an anonymous adapter. ChildViewHolder
 * writes each switch change straight into the MockConfig object the row shows. Changes are
 * persisted only when the activity is destroyed, through saveMockConfig in onDestroy.
 */
package com.baidu.ailegal.debug.mock;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.b2b.ailegal.R;
import com.baidu.crm.customui.SwitchButton;
import com.baidu.crm.customui.titlebar.BGATitleBar;
import com.baidu.crm.okhttp.mock.MockConfig;
import com.baidu.crm.okhttp.mock.MockManager;
import com.baidu.newbridge.activity.BaseFragActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MockActivity extends BaseFragActivity{
    private ExpandableListView listView;

    @Override
    protected void initActivity() {
        BGATitleBar titleBar = (BGATitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new BGATitleBar.OnTitleBarClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onLeftTextClick() {

            }

            @Override
            public void onRightClick() {

            }

            @Override
            public void onRightSecondClick() {

            }
        });

        // The adapter reads this list directly, and it is filled once here and never changed
        // afterwards, so the adapter's observer methods have nothing to report.
        final List<List<MockConfig>> groups = new ArrayList<>();
        List<MockConfig> configs = MockManager.getInstance().getMockModels();
        // Groups come out in the HashMap's iteration order, not in the order of getMockModels,
        // while configs inside a group keep their source order; for example modules A, B, A give
        // the groups [A1, A2] and [B1].
        Map<String,List<MockConfig>> configMap = new HashMap<>();
        for (MockConfig config : configs){
            List<MockConfig> list = configMap.get(config.getModuleName());
            if(list == null){
                list = new ArrayList<>();
                configMap.put(config.getModuleName(),list);
            }
            list.add(config);
        }
        // Each group list holds at least one config, because a list is created only when a config
        // is about to be added to it; getGroupView relies on this when it reads element 0.
        groups.addAll(configMap.values());

        listView = (ExpandableListView) findViewById(R.id.listview);
        listView.setAdapter(new ExpandableListAdapter() {
            @Override
            public void registerDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public int getGroupCount() {
                return groups.size();
            }

            @Override
            public int getChildrenCount(int groupPosition) {
                return groups.get(groupPosition).size();
            }

            @Override
            public Object getGroup(int groupPosition) {
                return groups.get(groupPosition);
            }

            @Override
            public Object getChild(int groupPosition, int childPosition) {
                return groups.get(groupPosition).get(childPosition);
            }

            @Override
            public long getGroupId(int groupPosition) {
                return groupPosition;
            }

            @Override
            public long getChildId(int groupPosition, int childPosition) {
                return childPosition;
            }

            @Override
            public boolean hasStableIds() {
                return false;
            }

            @Override
            public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                // Every config in a group shares one module name, so the first entry supplies the
                // group title.
                List<MockConfig> configList = groups.get(groupPosition);
                TextView titleView;
                // Recycled group rows keep their title TextView in the tag, so findViewById runs
                // only when a row is first inflated.
                if(convertView == null){
                    convertView = getLayoutInflater().inflate(R.layout.mock_group_item,null);
                    titleView = (TextView) convertView.findViewById(R.id.title);
                    convertView.setTag(titleView);
                }else{
                    titleView = (TextView) convertView.getTag();
                }
                titleView.setText(configList.get(0).getModuleName());
                return convertView;
            }

            @Override
            public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                List<MockConfig> configList = groups.get(groupPosition);
                MockConfig config = configList.get(childPosition);
                ChildViewHolder childViewHolder ;
                // A new row gets its holder, and the holder's switch listener, once; recycled rows
                // reuse both through the tag.
                if(convertView == null){
                    convertView = getLayoutInflater().inflate(R.layout.mock_list_child_item,null);
                    childViewHolder = new ChildViewHolder(convertView);
                    convertView.setTag(childViewHolder);
                }else{
                    childViewHolder = (ChildViewHolder) convertView.getTag();
                }
                childViewHolder.switchButton.setEnableEffect(false);
                childViewHolder.switchButton.setChecked(config.isMock());
                childViewHolder.switchButton.setEnableEffect(true);
                // The listener reads the config from this tag when the switch changes, so the tag
                // is reset on every bind to follow whichever config a recycled row now shows.
                childViewHolder.switchButton.setTag(config);
                childViewHolder.titleView.setText(config.getUrlPath());
                return convertView;
            }

            @Override
            public boolean isChildSelectable(int groupPosition, int childPosition) {
                // Rows are not selectable; input comes only through each row's switch.
                return false;
            }

            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }

            @Override
            public boolean isEmpty() {
                return false;
            }

            @Override
            public void onGroupExpanded(int groupPosition) {

            }

            @Override
            public void onGroupCollapsed(int groupPosition) {

            }

            @Override
            public long getCombinedChildId(long groupId, long childId) {
                return 0;
            }

            @Override
            public long getCombinedGroupId(long groupId) {
                return 0;
            }
        });
    }

    /**
     * Caches a child row's title and switch. Its single listener looks up the config at event time
     * rather than holding one, so the same listener serves any config the recycled row is bound
     * to.
     */
    private class ChildViewHolder{
        public TextView titleView;
        public SwitchButton switchButton;
        public ChildViewHolder(View convertView){
            titleView = (TextView) convertView.findViewById(R.id.title);
            switchButton = (SwitchButton) convertView.findViewById(R.id.switchbutton);
            switchButton.setOnCheckedChangeListener(new SwitchButton.OnSwitchChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
                    MockConfig mockConfig = (MockConfig) ChildViewHolder.this.switchButton.getTag();
                    // Updates the shared MockConfig in place; nothing is written until onDestroy
                    // calls saveMockConfig.
                    mockConfig.setMock(isChecked);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Persists every switch change made while this screen was open.
        MockManager.getInstance().saveMockConfig();
    }

    @Override
    public int getContentLayoutId(){
        // This layout must contain the title_bar and listview ids that initActivity looks up.
        return R.layout.activity_mock;
    }
}
