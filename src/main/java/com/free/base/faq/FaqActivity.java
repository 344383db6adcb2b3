/*
 * Shows FAQ entries as an expandable list in which each question is a group and its answer is that
 * group's single child row. initView binds the toolbar and the list, fills the shared items list
 * from two parallel string-array resources, and then attaches the adapter. The adapter reads items
 * by position on every call. Tapping the toolbar's navigation icon finishes the activity.
 */
package com.free.base.faq;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.free.base.BaseActivity;
import com.free.base.R;

import java.util.ArrayList;
import java.util.List;

public class FaqActivity extends BaseActivity {

    private ExpandableListView listView;
    /**
     * Shared state: loadItems appends to this list, and the adapter reads it by index for both
     * group and child rows.
     */
    private List<FaqItem> items = new ArrayList<>();
    private QuestionAdapter adapter;

    public FaqActivity() {
        super(R.layout.activity_faq);
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, FaqActivity.class);
        activity.startActivity(intent);
    }

    /**
     * If loading throws, for example when the answer array is shorter than the question array, the
     * exception is caught and printed. Items added before the failure stay in the list.
     */
    private void refreshList() {
        try {
            loadItems();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadItems() {
        String[] question = getResources().getStringArray(R.array.faq_question);
        String[] answer = getResources().getStringArray(R.array.faq_answer);

        // Questions and answers are paired by index, and the question array sets the count. With 5
        // questions and 6 answers, the sixth answer is ignored; with 5 questions and 4 answers,
        // the fifth pair throws.
        for (int i = 0; i < question.length; i++) {
            FaqItem item = new FaqItem();
            item.setQuestion(question[i]);
            item.setAnswer(answer[i]);
            items.add(item);
        }
    }

    @Override
    protected void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        listView = findViewById(R.id.faq_list_view);
        // Installs the toolbar as the action bar before getSupportActionBar() is queried,
        // otherwise it has no toolbar to configure.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Here the adapter is still null, so refreshList only fills items and skips the notify.
        // The adapter created next sees the full list when it is set.
        refreshList();
        adapter = new QuestionAdapter();
        listView.setAdapter(adapter);
    }

    private class QuestionAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return items.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each question has exactly one child, the row that shows its answer.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return items.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return items.get(groupPosition).getAnswer();
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Every id is zero and hasStableIds returns false, so the list does not use ids to
            // track rows.
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is passed in. A reused row keeps its
            // old text until the setText below overwrites it.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_faq_question_item, parent, false);
            }
            TextView textView = convertView.findViewById(R.id.faq_question_textview);
            textView.setText(items.get(groupPosition).getQuestion());
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_faq_answer_item, parent, false);
            }
            TextView textView = convertView.findViewById(R.id.faq_answer_textview);
            textView.setText(items.get(groupPosition).getAnswer());
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Answer rows report themselves as not selectable.
            return false;
        }

    }
}
