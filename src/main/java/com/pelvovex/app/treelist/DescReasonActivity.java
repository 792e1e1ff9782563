/*
 * Screen for picking a description reason from a tree. It reads the
 * "desc_reason_treeview_elements" text resource, parses it into TreeElement objects, fills the
 * TreeView and registers a click callback. Tapping a leaf hands its title back to the calling
 * activity and closes the screen. Tapping a node that has children only shows its title in an
 * alert.
 */
package com.pelvovex.app.treelist;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pelvovex.app.ui.BaseActivity;
import com.pelvovex.app.ui.cheku.common.deal.DialogFactory;
import com.pelvovex.chebao_em.R;

import java.util.List;

/**
 * 描述原因树状图界面
 *
 */
public class DescReasonActivity extends BaseActivity{
	
	private TreeView treeView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.tree_view_layout);  
        Log.i("DescReasonActivity", "-- onCreate ---");
        
        treeView = (TreeView)findViewById(R.id.tree_view);
        /**
         * 通过资源方式获取文本,作为树状结构的数据源
         */
        
        // 2 获取资源文件列表并解析为 TreeElement集合
        List<String> treeElementsString = ResManager.loadTextRes("desc_reason_treeview_elements",this);
        List<TreeElement> treeElements = TreeElementParser.getTreeElements(treeElementsString);
        Log.i("DescReasonActivity", "-- treeElements.size ---" + treeElements.size());
	       
        //3 注册末级节点点击回调 
        TreeView.LastLevelItemClickListener itemClickCallBack = new TreeView.LastLevelItemClickListener() {
			
			@Override
			public void onLastLevelItemClick(int pos, TreeViewAdapter aAdapter) {
				// pos indexes the adapter's current list, so the cast relies on the adapter
				// holding TreeElement items.
				TreeElement target = (TreeElement) aAdapter.getItem(pos);
				boolean isHasChild = target.isHasChild();
				
				// Only leaves are returned: the caller receives the title under "DescReasonName"
				// with RESULT_OK, and no id is sent.
				if(!isHasChild) {
					Log.i("DescReasonActivity", " 您已经到了叶子节点了");
					Bundle data = new Bundle();
		        	data.putString("DescReasonName", target.getTitle());
		        	Intent intent = new Intent();
		        	intent.putExtras(data);
		        	setResult(RESULT_OK, intent);
		        	finish();
				} else {
					Log.i("DescReasonActivity", " 点击了非叶子节点了");
		        	
		        	// A node with children leaves the screen open and just shows its title.
		        	new DialogFactory().createAlertDialog(
							DescReasonActivity.this, "提示", target.getTitle(),
							"确定").show();
				}
			}
		};
		treeView.initData(this,treeElements);
		treeView.setLastLevelItemClickCallBack(itemClickCallBack);
		Log.i("DescReasonActivity", "-- onCreate over---");
	}  
}
