/*
 * Opens the FAQ from the home screen's button and checks that its expandable list has one group
 * per question string. Clicking the first row must expand it and put the first answer on screen.
 */
package com.free.base.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.free.base.R;
import com.norvitix.freevpn.AppHost;
import com.norvitix.freevpn.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaqActivityTest {

    @Test
    public void faqFromHomeListsTheQuestionsAndOpensAnAnswer() {
        AppHost.launch();
        AppHost.start(new Intent(AppHost.app(), MainActivity.class));
        AppHost.tap("btn_main_faq");
        ExpandableListView list = (ExpandableListView) AppHost.find("faq_list_view");
        String[] answers = AppHost.app().getResources().getStringArray(R.array.faq_answer);
        assertEquals(AppHost.app().getResources().getStringArray(R.array.faq_question).length, list.getExpandableListAdapter().getGroupCount());
        // Clicking the row at position 0 toggles group 0, as a user tap would.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        AppHost.idle(500);
        assertTrue(list.isGroupExpanded(0));
        assertTrue(AppHost.screenText().contains(answers[0]));
    }
}
