/*
 * Shows the demat renewal options in a grid, read from a static list held by CommonListFragment.
 * Each entry is copied field by field into this activity's own list, which backs a CommonListView
 * adapter. The toolbar title comes from the category of the entries, and its back arrow acts like
 * the system back button.
 */
package com.bralaren.prabhupaymerchant.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;

import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.fragments.CommonFragment.CommonListFragment;
import com.bralaren.prabhupaymerchant.helper.HelperCommonList;
import com.bralaren.prabhupaymerchant.listview.CommonListView;

import java.util.ArrayList;

public class DematRenewalActivity extends AppCompatActivity {
    GridView listView;
    Toolbar toolbar;
    ArrayList<HelperCommonList> list = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demat_renewal);
        listView = (GridView) findViewById(R.id.commonListView_01);
        toolbar = (Toolbar) findViewById(R.id.toolbar_demat);
        getIntent();
        // Reads the static list filled elsewhere; if it is null, the loop below throws.
        ArrayList<HelperCommonList>dematRenewal = CommonListFragment.dematRenewal;
       HelperCommonList helperCommonList = new HelperCommonList();
       // Each source entry is copied into a new object, so the adapter holds its own instances
       // rather than the shared ones.
       for (HelperCommonList list1: dematRenewal){
          helperCommonList = new HelperCommonList();
           helperCommonList.opCode = list1.opCode;
           helperCommonList.Name = list1.Name;
           helperCommonList.username = list1.username;
           helperCommonList.password = list1.password;
           helperCommonList.xtoken = list1.xtoken;
           helperCommonList.category = list1.category;
           helperCommonList.denos = list1.denos;
           helperCommonList.Instruction = list1.Instruction;
           helperCommonList.Logo = list1.Logo;
           list.add(helperCommonList);
       }
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // The title uses the category of the last copied entry. With an empty list it comes from
        // the blank object created before the loop.
        getSupportActionBar().setTitle(helperCommonList.category);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The adapter is set after the copy loop, so the grid shows every copied entry.
        listView.setAdapter(new CommonListView(this, list));
    }
}
