/*
 * Shows the full word list from the word database, filters it as the user types in the search box,
 * and opens the detail screen for a tapped word. setListData loads every word once into parallel
 * arrays and a list of roman sound symbols. Each keystroke re-queries by keyword and overwrites
 * those arrays and that list in place. CustomAdapter then reads the shared cursor for its row
 * count, the arrays for row text, and the symbol list for section headers and index-bar jumps. The
 * arrays must therefore stay aligned with the cursor's row order.
 */
package com.tellenia.ivyenglish.word;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.tellenia.ivy_android_common.R;
import com.tellenia.ivyenglish.common.IvyDBAdapter;

import java.util.ArrayList;

public class WordListScreenActivity extends Activity {

    private EditText searchword;
    private String searchKeyword;

    /**
     * Shared across instances; each search replaces the cursor, and CustomAdapter.getCount reads
     * it, so the row count follows the latest query.
     */
    private static IvyDBAdapter ivyDBAdapter;
    private static Cursor ivyListCursor;

    /**
     * word[0] holds display text and word[1] the roman sound symbol; word and wordseq share
     * indexes with the list rows and are sized once from the full word count.
     */
    private String[][] word;
    private Integer[] wordseq;
    private ListView list;
    private CustomAdapter adapter;
    /**
     * The adapter holds this same list object, so clearing and refilling it in place updates the
     * adapter without building a new one.
     */
    private ArrayList<String> stringList;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.word);


        list=(ListView)findViewById(R.id.wordlist);
        // Must run before the adapter and click handler use anything, because it opens the
        // database and fills word and wordseq.
        stringList = setListData();
        adapter=new CustomAdapter(this, stringList);
        list.setAdapter(adapter);
        // IndexBar 클래스에 ListView객체를 준다.
        IndexBar indexBar=(IndexBar)findViewById(R.id.indexbar);
        indexBar.setListView(list);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(WordListScreenActivity.this, WordVocaScreenActivity.class);
                // wordseq[i] holds the sequence number of the row now shown at position i, so
                // after a search a tap opens the filtered word, not the one from the full list.
                intent.putExtra("wordindex", wordseq[i]);
                startActivity(intent);
            }
        });

        searchword = (EditText) findViewById(R.id.searchedit);

        final ImageButton clearBtn = (ImageButton) findViewById(R.id.clear_btn);

        clearBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Press swaps in the selected image; release clears the search.
                if(motionEvent.getAction()==MotionEvent.ACTION_DOWN){
                    clearBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_selected));
                }
                else if(motionEvent.getAction()==MotionEvent.ACTION_UP){
                    // Setting empty text also fires the TextWatcher, which re-runs the query with
                    // an empty keyword and hides the button in afterTextChanged.
                    searchword.setText("");
                    clearBtn.setVisibility(View.INVISIBLE);
                    list.setSelection(0); //search text remove,list initial state
                }
                // Returning false leaves the touch unconsumed.
                return false;
            }
        });

        try{
            searchword.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    // A length of exactly 1 covers both typing the first character and deleting
                    // down to one; longer text leaves the button as it is.
                    if(searchword.getText().length()==1){
                        clearBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_unselected));
                        clearBtn.setVisibility(View.VISIBLE);
                    }
                    else if(searchword.getText().length()==0){
                        clearBtn.setVisibility(View.INVISIBLE);
                    }

                }
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                        searchKeyword = s.toString();
                        // Each change runs a new keyword query and replaces the shared cursor;
                        // startManagingCursor ties the new cursor to the activity lifecycle.
                        ivyListCursor = ivyDBAdapter.setCursorKeyword(searchKeyword);
                        // stringList is refilled with the rows shown, so the index bar follows them.
                        stringList.clear();
                        startManagingCursor(ivyListCursor);
                        // With no matches stringList stays empty and getCount returns 0, so the
                        // list shows no rows after the notify.
                        if(ivyListCursor.getCount() == 0){
                            Log.i("test","======remove1=======");
                        }else {
                            if (ivyListCursor.moveToFirst()) {
                                for (int i = 0; i < ivyListCursor.getCount(); i++) {
                                    // Rows are copied from index 0, so positions 0 to count-1
                                    // match the new cursor; any later slots keep older values but
                                    // are not shown.
                                    word[0][i] = ivyListCursor.getString(IvyDBAdapter.WORD_COLUMN);
                                    word[1][i] = ivyListCursor.getString(IvyDBAdapter.ROMAN_SOUND_SYMBOL_COLUMN);
                                    wordseq[i] = ivyListCursor.getInt(IvyDBAdapter.SEQ_COLUMN);
                                    stringList.add(word[1][i]);
                                    ivyListCursor.moveToNext();
                                }
                            }
                        }
                        // Makes the ListView call getCount and getView again against the new
                        // cursor and arrays.
                        adapter.notifyDataSetChanged();
                    }

            });
        }catch(Exception e){
            Log.e("",e.getMessage(),e);
        }
    }

    /**
     * Get Word List From ivy word data base
     */
    private ArrayList<String> setListData() {
        ArrayList<String> stringList=new ArrayList<String>();
        ivyDBAdapter = new IvyDBAdapter(this);
        ivyDBAdapter.open();
        ivyListCursor = ivyDBAdapter.getAllWords();
        // Hands the cursor to the activity so it is deactivated and requeried with the activity's
        // lifecycle.
        startManagingCursor(ivyListCursor);

        // Sized from the full word count, e.g. 500 words give a 2 by 500 array and 500 sequence
        // slots.
        word = new String[2][ivyListCursor.getCount()];
        wordseq = new Integer[ivyListCursor.getCount()];

        // moveToFirst is false on an empty result, leaving the arrays empty and the returned list
        // empty.
        if (ivyListCursor.moveToFirst()) {
            for (int i = 0; i < ivyListCursor.getCount(); i++) {
                word[0][i] = ivyListCursor.getString(IvyDBAdapter.WORD_COLUMN);
                word[1][i] = ivyListCursor.getString(IvyDBAdapter.ROMAN_SOUND_SYMBOL_COLUMN);
                wordseq[i] = ivyListCursor.getInt(IvyDBAdapter.SEQ_COLUMN);
                stringList.add(word[1][i]);
                ivyListCursor.moveToNext();
            }
        }
        return stringList;
    }

    // 인덱스바를 위해 SectionIndexer를 구현한다.
    class CustomAdapter extends BaseAdapter implements SectionIndexer{
        /**
         * The same list object as the activity's stringList, so search refills show up here
         * directly.
         */
        private ArrayList<String> stringArray;
        private Context context;

        public CustomAdapter(Context _context, ArrayList<String> arr){
            super();
            stringArray=arr;
            context=_context;
        }

        // 특정섹션의 첫번째 포지션을 리턴한다.
        public int getPositionForSection(int section) {
            if(section==35){ // 특수문자인경우 첫번째로 간다.
                return 0;
            }
            // 선택된 get(position)의 문자열의 첫글자가 선택된 섹션과 같으면
            // 그 포지션을 리턴
            for (int i = 0; i < stringArray.size(); i++) {
                Log.i("test", "strinArray......." + stringArray.get(i));
                String l = stringArray.get(i);
                // The letter is compared as a char code, so a section value of 98 matches the
                // first row whose symbol starts with 'b'.
                char firstChar = l.toLowerCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
            // Returned when no row's symbol starts with the requested letter.
            return -1;
        }

        public int getSectionForPosition(int position) {
            return 0;
        }

        @Override
        public Object[] getSections() {
            return null;
        }

        public int getCount() {
            // Counts cursor rows, not stringArray, so it matches the latest query.
            return ivyListCursor.getCount();
        }

        public Object getItem(int position) {
            return ivyListCursor.getPosition();
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call, so a header added by setSection never appears
            // on another row.
            View v=((Activity)context).getLayoutInflater().inflate(R.layout.wordlist, null);
            LinearLayout lay=(LinearLayout)v.findViewById(R.id.section);

            // Each symbol must be non-empty, since charAt(0) needs a first character.
            String l = stringArray.get(position);
            char firstChar = l.toLowerCase().charAt(0);
            // The first row of each letter carries that letter's section header.
            if (position == 0 || firstChar != stringArray.get(position - 1).toLowerCase().charAt(0)) {
                // For symbols "apple", "axe", "bat", positions 0 and 2 get headers: 0 because it
                // is first, 2 because 'b' differs from 'a'.
                setSection(lay, l);
            }

            TextView text=(TextView)v.findViewById(R.id.wordtext);
            // Row text comes from word[0], while headers and index jumps use the roman symbols in
            // stringArray.
            text.setText(word[0][position]);


            return v;

        }

        private void setSection(LinearLayout header, String label){
            // 섹션테그를 생성
            TextView text=new TextView(context);
            header.setBackgroundColor(Color.BLUE);
            text.setTextColor(Color.WHITE);
            // The header shows the lowercased first character, e.g. "Apple" gives "a".
            text.setText(label.substring(0, 1).toLowerCase());
            text.setTextSize(20);
            text.setPadding(10, 10, 10, 10);
            text.setGravity(Gravity.CENTER_VERTICAL);

            header.addView(text);
        }
    }
}
