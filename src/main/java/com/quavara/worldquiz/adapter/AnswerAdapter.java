/*
 * Supplies a list widget with one row per AnswerData, showing each answer option's text rendered
 * from HTML in a font loaded from the app's assets; the list is kept by reference and read by
 * position.
 */
package com.quavara.worldquiz.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavara.worldquiz.R;
import com.quavara.worldquiz.getter_setter.AnswerData;

import java.util.ArrayList;

public class AnswerAdapter extends BaseAdapter {

    private Context mContext;
    ArrayList<AnswerData> list;

    public AnswerAdapter(Context mContext, ArrayList<AnswerData> list) {
        this.mContext = mContext;
        this.list=list;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are simply positions.
        return i;
    }

    /**
     * Inflates a new row on every call rather than reusing view, then loads the typeface and fills
     * tvAnswer from entry i, so i must lie within 0 to getCount() - 1.
     */
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        view = View.inflate(mContext, R.layout.list_item_options, null);

        Typeface custom_font = Typeface.createFromAsset(mContext.getAssets(),
                "fonts/dosis_semibold.ttf");

        final TextView tv_answer= view.findViewById(R.id.tvAnswer);
        LinearLayout ParentLayout = view.findViewById(R.id.ParentLayout);

        ParentLayout.setBackgroundResource(R.drawable.rounded_rectangle);


        tv_answer.setText(Html.fromHtml(list.get(i).getText()));

        tv_answer.setTypeface(custom_font);


        return view;
    }

}
