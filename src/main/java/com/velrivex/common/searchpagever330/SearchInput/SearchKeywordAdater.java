/*
 * Shows keyword suggestions in a RecyclerView and colors every literal occurrence of the current
 * search text in each row. The activity passes in the list it fills and updates the keyword
 * through setKeyword before new results arrive. Each view holder remembers the text it was last
 * bound to and reports it to the click listener when its row is tapped.
 */
package com.velrivex.common.searchpagever330.SearchInput;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.velrivex.common.bean.search.SearchKeywordInfo;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class SearchKeywordAdater extends RecyclerView.Adapter<SearchKeywordAdater.MyViewHolder> {
    Context context;
    /**
     * Held by reference from the activity, so its clear and addAll calls show up here after
     * notifyDataSetChanged.
     */
    ArrayList<SearchKeywordInfo> keywords;
    /**
     * Text to highlight in every row, set by the activity on each non-empty edit.
     */
    String keyword;

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(LayoutRes.item_search_keyword, parent, false);
        return new MyViewHolder(view);
    }

    public SearchKeywordAdater(Context context, ArrayList<SearchKeywordInfo> keywords) {
        this.context = context;
        this.keywords = keywords;
    }

    /**
     * Pattern.quote makes the keyword match literally, so characters such as . or * are not read
     * as regex syntax. Each match gets its own color span; e.g. keyword ab in abcab colors ranges
     * 0 to 2 and 3 to 5. Spans are exclusive at both ends, so text inserted at their edges stays
     * uncolored.
     */
    public SpannableString highlightKeyword(String mWholeText) {
        int highlightColor = 0xFFD9AD5D;
        SpannableString spannableString = new SpannableString(mWholeText);
        try {
            Pattern mPattern = Pattern.compile(Pattern.quote(keyword));
            Matcher mMatcher = mPattern.matcher(spannableString);
            while (mMatcher.find()) {
                //对该关键字进行染色
                int start = mMatcher.start();
                int end = mMatcher.end();
                spannableString.setSpan(new ForegroundColorSpan(highlightColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (PatternSyntaxException e) {
            e.printStackTrace();
        }
        return spannableString;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // A null list binds nothing, matching getItemCount, which reports 0 in that case.
        if (keywords == null)
            return;
        SearchKeywordInfo item = keywords.get(position);
        holder.bind(item.name);
    }

    public void setOnKeywordClickListener(OnKeywordClickListener clickListener) {
        this.clickListener = clickListener;
    }

    OnKeywordClickListener clickListener;

    @Override
    public int getItemCount() {
        return keywords == null ? 0 : keywords.size();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        /**
         * Updated on each bind, so a recycled holder reports its current item when clicked.
         */
        public String keywordText;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(ViewIds.search_keyword);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps made before a listener is set are ignored.
                    if (clickListener != null) {
                        clickListener.onKeywordClick(keywordText);
                    }
                }
            });
        }

        public void bind(String keyword) {
            keywordText = keyword;
            // Empty or null names clear the text instead of highlighting, so a recycled row does
            // not keep showing an earlier item.
            if (!TextUtils.isEmpty(keyword)) {
                SpannableString highlight = highlightKeyword(keywordText);
                nameView.setText(highlight);
            } else {
                nameView.setText("");
            }
        }
    }

    public interface OnKeywordClickListener {
        void onKeywordClick(String keyword);
    }
}
