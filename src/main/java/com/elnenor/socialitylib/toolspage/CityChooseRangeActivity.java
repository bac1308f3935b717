/*
 * Screen where the user picks one of two fixed location-range options, shown through an
 * EditCheckAdapter in a RecyclerView. The current choice arrives in the "location" extra and is
 * checked in advance. Each tap stores the tapped option's text as the result under the same key,
 * and the page stays open.
 */
package com.elnenor.socialitylib.toolspage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivity;
import com.elnenor.socialitylib.mineedit.adapter.EditCheckAdapter;
import com.elnenor.socialitylib.util.StatusBarUtil;

import java.util.ArrayList;

public class CityChooseRangeActivity extends BaseActivity {
    TextView mTitle;
    RecyclerView rvListContainer;
    LinearLayoutManager manager;
    RelativeLayout titleBar;
    EditCheckAdapter mAdapter;
    Context mContext;

    ImageView ivBack;

    ArrayList<Pair<Integer,String>> nameList = new ArrayList<>();

    String curText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_choose_main);
        StatusBarUtil.setSocialityStatusBar(this);
        mContext = this;
        // initData must run before the loop below, because that loop reads nameList.get(0) when
        // nothing matches.
        initData();
        parseIntent(getIntent());

        titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(Color.WHITE);

        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTitle = (TextView) findViewById(R.id.tvTitle);
        mTitle.setText("位置范围");
        mAdapter = new EditCheckAdapter(mContext,nameList);
        mAdapter.setAllowCancel(false);
        int i;
        // Looks for the option whose text equals the value passed in. equals(null) is false, so a
        // missing extra also falls through to the default.
        for(i = 0;i < nameList.size();i++)
        {
            if(nameList.get(i).second.equals(curText))
            {
                mAdapter.setCheckItem(nameList.get(i).second);
                break;
            }
        }
        // With no match, i ends at the list size (2 here), so the first option is checked.
        if(i == nameList.size())
        {
            mAdapter.setCheckItem(nameList.get(0).second);
        }
        mAdapter.setOnItemClickListener(new EditCheckAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View v, int position, boolean bCheck) {
                Intent intent = new Intent();
                intent.putExtra("location",nameList.get(position).second);
                // Result code 0 has the same value as Activity.RESULT_CANCELED, so callers read
                // the "location" extra rather than testing for RESULT_OK. A later tap replaces the
                // earlier result.
                setResult(0,intent);
            }
        });

        rvListContainer = (RecyclerView) findViewById(R.id.rvListContainer);
        manager  = new LinearLayoutManager(mContext);
        rvListContainer.setLayoutManager(manager);

        rvListContainer.setAdapter(mAdapter);
    }

    private void parseIntent(Intent intent)
    {
        if(intent != null)
        {
            curText = intent.getStringExtra("location");
        }
    }

    private void initData()
    {
        // Both pairs carry -1; only the text is used, both as the label and as the returned value.
        nameList.add(new Pair<Integer, String>(-1,"不限，但优先展示我所在城市"));
        nameList.add(new Pair<Integer, String>(-1,"只展示我所在城市"));
    }
}
