/*
 * Binds an array of category labels to RecyclerView rows, each showing the label, a drawable
 * looked up from the label's name, and an image taken from the parallel image_bg array. Tapping a
 * row starts QuizActivity with a "type" extra chosen by the row's position, so list order must
 * follow Capital, Currency, Flags, Currency Code, Domain, Random.
 */
package com.quavara.worldquiz.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavara.worldquiz.MainActivity;
import com.quavara.worldquiz.QuizActivity;
import com.quavara.worldquiz.R;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    String[] list;
    MainActivity mainActivity;
    /**
     * Drawable resource ids indexed like list; it needs at least as many entries as list or
     * binding throws an ArrayIndexOutOfBoundsException.
     */
    int[] image_bg;

    public CategoryAdapter(Context mContext, String[] list,int[] image_bg, MainActivity mainActivity) {
        this.mContext = mContext;
        this.list=list;
        this.mainActivity = mainActivity;
        this.image_bg=image_bg;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_home, parent, false);

        return new MyViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        final MyViewHolder holder = (MyViewHolder)viewHolder;
        Typeface custom_font = Typeface.createFromAsset(mContext.getAssets(),
                "fonts/dosis_semibold.ttf");



        holder.textView1.setText(list[position]);


        // Derives the drawable name from the label, e.g. "Currency Code" becomes "currency_code";
        // getIdentifier returns 0 when no such drawable exists, and getDrawable then throws, so
        // every label needs a matching resource.
        String imageName = list[position].replaceAll(" ", "_").toLowerCase();

        int id = mContext.getResources().getIdentifier(
                imageName, "drawable",
                mContext.getPackageName());
        Drawable d = mContext.getResources().getDrawable(id);

        holder.imageView.setBackgroundDrawable(d);



        // img_category gets image_bg[position] as its image and, just below, the same
        // label-derived drawable as its background.
        holder.img_category.setImageResource(image_bg[position]);


        Drawable d1 = mContext.getResources().getDrawable(id);

        holder.img_category.setBackgroundDrawable(d1);


        holder.RootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext,QuizActivity.class);

                // Position decides the quiz type; positions beyond 5 start QuizActivity with no
                // type extra.
                if(position==0){

                    intent.putExtra("type","Capital");

                }
                else if(position==1){

                    intent.putExtra("type","Currency");

                }
                else if(position==2){

                    intent.putExtra("type","Flags");

                }
                else if(position==3){

                    intent.putExtra("type","Currency Code");
                }
                else if(position==4){

                    intent.putExtra("type","Domain");
                }
                else if(position==5){

                    intent.putExtra("type","Random");
                }
                // NEW_TASK lets startActivity run from mContext even when it is not an Activity
                // context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                mContext.startActivity(intent);

            }
        });

        holder.textView1.setTypeface(custom_font);

    }

    @Override
    public int getItemCount() {
        return list.length;
    }


    /**
     * Looks up the row's views once per inflated row so onBindViewHolder can reuse them; an
     * exception during the lookups is printed and leaves the remaining fields null.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder
    {
        public TextView textView1;
        public ImageView imageView;
        public ImageView img_category;
        private RelativeLayout RootLayout;

        public MyViewHolder(View itemView)
        {
            super(itemView);
            try {

                textView1 = itemView.findViewById(R.id.textView1 );
                imageView = itemView.findViewById(R.id.Image);
                img_category = itemView.findViewById(R.id.img_category);
                RootLayout = itemView.findViewById(R.id.RootLayout);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
