/*
 * Home category list as a BaseAdapter: each row shows a label and a drawable named after it, and a
 * tap launches QuizActivity with a "type" extra picked by row position. Rows are inflated from
 * scratch on every getView call, and the font is reloaded from assets each time.
 */
package com.quavara.worldquiz.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavara.worldquiz.MainActivity;
import com.quavara.worldquiz.QuizActivity;
import com.quavara.worldquiz.R;

public class HomeAdapter extends BaseAdapter {

    private Context mContext;
    String[] list;
    MainActivity mainActivity;
    Animation slide_up, slide_down;

    public HomeAdapter(Context mContext, String[] list, MainActivity mainActivity) {
        this.mContext = mContext;
        this.list=list;
        this.mainActivity = mainActivity;

    }

    @Override
    public int getCount() {
        return list.length;
    }

    @Override
    public Object getItem(int i) {
        return list[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        view = View.inflate(mContext, R.layout.list_item_home, null);

        Typeface custom_font = Typeface.createFromAsset(mContext.getAssets(),
                "fonts/dosis_semibold.ttf");

        final ImageView imageView= view.findViewById(R.id.Image);
        TextView textView1 = view.findViewById(R.id.textView1 );
        final RelativeLayout RootLayout = view.findViewById(R.id.RootLayout);


        textView1.setText(list[i]);


        // Drawable names come from the label, e.g. "Flags" maps to "flags" and "Currency Code" to
        // "currency_code"; a label without a matching drawable makes getIdentifier return 0 and
        // getDrawable throw.
        String imageName = list[i].replaceAll(" ", "_").toLowerCase();

        int id = mContext.getResources().getIdentifier(
                imageName, "drawable",
                mContext.getPackageName());
        Drawable d = mContext.getResources().getDrawable(id);

        imageView.setBackgroundDrawable(d);

        RootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext,QuizActivity.class);

                // i is the final position captured for this row, so each listener keeps its own
                // index; indexes 0 to 5 map to Capital, Currency, Flags, Currency Code, Domain and
                // Random, and any other index adds no type.
                if(i==0){

                    intent.putExtra("type","Capital");

                }
                else if(i==1){

                    intent.putExtra("type","Currency");

                }
                else if(i==2){

                    intent.putExtra("type","Flags");

                }
                else if(i==3){

                    intent.putExtra("type","Currency Code");
                }
                else if(i==4){

                    intent.putExtra("type","Domain");
                }
                else if(i==5){

                    intent.putExtra("type","Random");
                }
                // Needed because startActivity is called on mContext, which may not be an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                mContext.startActivity(intent);

            }
        });

        textView1.setTypeface(custom_font);


        return view;
    }

}
