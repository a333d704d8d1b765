package com.obvofen.stek;

import android.support.v7.widget.SearchView;
import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SearchTest extends ServerTest {

    @Test
    public void quickSearchFiltersRowsAndOpensTheTappedLead() {
        logIn();
        MainActivity main = LeadListTest.openMain();
        SearchView search = (SearchView) main._toolbar.getMenu().findItem(R.id.action_search).getActionView();

        search.setQuery("computer", false);
        assertEquals(1, main._mRecyclerView.getAdapter().getItemCount());
        assertEquals("Priya", text(row(main._mRecyclerView, 0), R.id.txt_clint_name));

        search.setQuery("zzz", false);
        assertEquals(0, main._mRecyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main._error_msg.getVisibility());
        assertEquals("Result not found", main._error_msg.getText().toString());

        search.setQuery("KIR", false);
        row(main._mRecyclerView, 0).performClick();
        final ActivityLeadDetails details = next(main, ActivityLeadDetails.class);
        waitFor(() -> details._txt_name.length() > 0);
        assertEquals("kiran rao", details._txt_name.getText().toString());
    }
}
