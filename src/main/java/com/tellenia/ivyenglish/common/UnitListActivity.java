/*
 * Serves as the base screen that lists units with progress bars. On every resume it opens the
 * database and calls the subclass's init(), which must set ivyListCursor. It then copies each
 * row's chapter and is_complete into static arrays and refreshes the adapter, and the smart-folder
 * label shows the note word count. The static EfficientAdapter reads those arrays, so they must be
 * filled before the list asks for rows.
 */
package com.tellenia.ivyenglish.common;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tellenia.ivy_android_common.R;

abstract public class UnitListActivity extends Activity {
	
	public static final String ALL_FOLDER = "all";
	public static final String SMART_FOLDER = "smart";
	public static final String UNIT = "unit";
	
	/**
	 * These arrays are static, so all instances share them, and each updateData replaces them.
	 */
	protected static String[] curr;
	protected static Integer [] progressInt;
	protected EfficientAdapter ea;
	protected Cursor ivyListCursor;
	protected Context currentContext;
	protected Class nextActivity;
	protected IvyDBAdapter ivyDBAdapter;
	protected AudioHelper player;
	/*layout*/
	protected View header;
	protected View header_all;
	protected ListView l1;
	protected View.OnClickListener listener_header;
	protected View.OnClickListener listener_header_all;
	protected TextView tv_smartfolder;
	@Override
	protected void onResume() {
		super.onResume();
		// currentContext, tv_smartfolder, ea and ivyDBAdapter are all dereferenced during resume,
		// so the subclass must set them before onResume runs.
		Log.i("status",currentContext.toString() + " onStart");
		
		updateData();			
		tv_smartfolder.setText("Smart Folder (" + ivyDBAdapter.getWordsCountFromNote() + ")");
		ea.notifyDataSetChanged();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ivyDBAdapter.close();
	}
	public void updateData(){
		ivyDBAdapter.open();
		init();
		// Lets the activity deactivate, requery and close the cursor along with its own lifecycle.
		startManagingCursor(ivyListCursor);
		curr = new String[ivyListCursor.getCount()];
		progressInt = new Integer[ivyListCursor.getCount()];
		Log.i("test","count : "+ivyListCursor.getCount());
		int cnt = 0;
		if(ivyListCursor.moveToFirst()){
			// Both arrays are sized to the cursor count, and cnt advances with i. Three rows with
			// chapters "1","2","3" and is_complete 0, 50, 100 fill indexes 0 to 2.
			for(int i=0;i<ivyListCursor.getCount();i++) {
				curr[cnt] = ivyListCursor.getString(IvyDBAdapter.CHAPTER_COLUMN);
				progressInt[cnt] = ivyListCursor.getInt(IvyDBAdapter.IS_COMPLETE_COLUMN);
				cnt++;
				ivyListCursor.moveToNext();
			}
		}
		
	}
	public abstract void init();
	protected static class EfficientAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

       
        public EfficientAdapter(Context context) {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = LayoutInflater.from(context);         
        }

        
        public int getCount() {
            // The row count is curr.length, so calling this before the first updateData throws
            // NullPointerException.
            return curr.length;
        }

        
        public Object getItem(int position) {
            // Returns the position itself, not row data.
            return position;
        }

       
        public long getItemId(int position) {
            return position;
        }

        
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listview, null);                
                // Creates a ViewHolder and stores references to the child views
                // we want to bind data to.
                holder = new ViewHolder();
                holder.text1 = (TextView) convertView.findViewById(R.id.UnitName);
                holder.progress = (ProgressBar) convertView.findViewById(R.id.progress_horizontal);
                holder.text2 = (TextView) convertView.findViewById(R.id.ProgressText);
                holder.img2 = (ImageView) convertView.findViewById(R.id.RightButton);                
                // Bind the data efficiently with the holder.
                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the TextViews.
                holder = (ViewHolder) convertView.getTag();
            }

            // Chapter "3" with is_complete 100 shows as "UNIT3", a full bar and "100%".
            // is_complete holds the 0–100 value that updateUnitProcess writes.
            holder.text1.setText("UNIT"+curr[position]);
            holder.progress.setProgress(progressInt[position]);
            holder.text2.setText(Integer.toString(progressInt[position])+"%");           
            
            return convertView;
        }

        static class ViewHolder {
            TextView text1;
            ProgressBar progress;
            TextView text2;
            ImageView img2;           
        }
    }
}
