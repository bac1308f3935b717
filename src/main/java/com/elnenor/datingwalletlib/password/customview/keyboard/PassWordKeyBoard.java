/*
 * Inflates key_board_layout into this layout and fills its GridView with a twelve-key numeric pad.
 * The keys are built only when setFlag is called, and the flag is handed to KeyBoardAdapter; until
 * then the grid has no adapter. Each key is a map whose "keyName" entry holds its label, and
 * callers reach the grid and the key list through the getters.
 */
package com.elnenor.datingwalletlib.password.customview.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import wallet.resources.ids.LayoutIds;
import wallet.resources.ids.ResourceIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PassWordKeyBoard extends RelativeLayout {
    private Context context;

    // 数据相关
    private ArrayList<Map<String, String>> valueList;
    /**
     * Passed unchanged to KeyBoardAdapter on every rebuild.
     */
    private int flag;      // 身份标记

    // 控件
    private GridView gridView;
    private RelativeLayout layoutBack;

    public PassWordKeyBoard(Context context) {
        this(context, null);
    }

    public PassWordKeyBoard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PassWordKeyBoard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(LayoutIds.key_board_layout, null);
        gridView = (GridView) v.findViewById(ResourceIds.keyBoard_GridView);
        valueList = new ArrayList<>();
        addView(v);
    }

    private void initKeyList() {
        // Clearing first means that calling setFlag again rebuilds the twelve keys instead of
        // appending another twelve.
        valueList.clear();
        // Grid order is 1–9, then "X", "0" and an empty label; for example i = 11 yields "0" and i
        // = 12 yields "".
        for (int i = 1; i < 13; i++) {
            Map<String, String> map = new HashMap<>();
            if (i < 10) {
                map.put("keyName", String.valueOf(i));
            } else if (i == 10) {
                map.put("keyName", "X");
            } else if (i == 11) {
                map.put("keyName", String.valueOf(0));
            } else if (i == 12) {
                map.put("keyName", "");
            }
            valueList.add(map);
        }
        // A new adapter is created on every call, so a changed flag takes effect immediately.
        KeyBoardAdapter adapter = new KeyBoardAdapter(context, valueList, flag);
        gridView.setAdapter(adapter);
    }

    //用来获取数字键盘
    public GridView getGridView() {
        return gridView;
    }

    public RelativeLayout getLayoutBack() {
        return layoutBack;
    }

    /**
     * Returns the live list the adapter was built from, so a grid position indexes the same key
     * map.
     */
    public ArrayList<Map<String, String>> getValueList() {
        return valueList;
    }

    public void setFlag(int flag) {
        this.flag = flag;
        initKeyList();
    }
}
