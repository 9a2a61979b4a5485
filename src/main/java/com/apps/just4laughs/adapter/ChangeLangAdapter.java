/*
 * Lists the available languages, each with an icon and a name, and puts a check mark on the
 * current choice. The selected language code starts from the constructor and is replaced when a
 * row is tapped. Each tap is passed to LanguageActivity's live instance, and every row is then
 * rebound so the mark and the highlight colour move to the new row.
 */
package com.apps.just4laughs.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.apps.just4laughs.R;
import com.apps.just4laughs.activities.LanguageActivity;
import com.apps.just4laughs.interfaces.RecyclerViewClickListener;
import com.apps.just4laughs.models.LanguageCodeModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ChangeLangAdapter extends RecyclerView.Adapter<ChangeLangAdapter.MyViewHolder> {

    /**
     * Both fields refer to the same list that was passed in, so changes the caller makes to it
     * appear here once the adapter is notified.
     */
    private final List<LanguageCodeModel> langSearchModels;
    private final List<LanguageCodeModel> langListFiltered;

    private final Context context;
    private RecyclerViewClickListener recyclerViewClickListener;
    private String selectedlangId;

    public ChangeLangAdapter(Context ctx, List<LanguageCodeModel> languages, String currentSelected) {
        this.context = ctx;
        this.langSearchModels = languages;
        this.langListFiltered = languages;
        this.selectedlangId = currentSelected;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView uiTv_langName;
        private final ImageView uiImg_selectedImg;
        private final ImageView uiIv_langIcon;

        public MyViewHolder(View view) {
            super(view);

            uiTv_langName = (TextView) view.findViewById(R.id.recycler_changeLangListTv_name);
            uiImg_selectedImg = (ImageView) view.findViewById(R.id.recycler_changeLangListImg_checkBox);
            uiIv_langIcon = (ImageView) view.findViewById(R.id.recycler_changeLangListIv_icon);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_change_language_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final LanguageCodeModel changeLangModel = langListFiltered.get(position);
        String langName = changeLangModel.getLanguageName();
        holder.uiTv_langName.setText(langName);

        // A fallback icon is chosen by the displayed name: a name equal to "en" in any case gets
        // the English icon, and every other name gets the Hindi one. The asset loads below replace
        // it when the file exists.
        if (langName.equalsIgnoreCase("en")) {
            holder.uiIv_langIcon.setImageDrawable(context.getDrawable(R.drawable.english_lan));
        } else {
            holder.uiIv_langIcon.setImageDrawable(context.getDrawable(R.drawable.hindi_lan));
        }

        try {
            // The asset path is built from the lowercased icon code; for example, "HI" opens
            // "languages/hi.png". A missing file throws IOException, which is printed, and the
            // fallback icon stays.
            InputStream is = context.getAssets().open("languages/" + changeLangModel.getLanguageIconCode().toLowerCase() + ".png");
            Drawable d = Drawable.createFromStream(is, null);
            is.close();
            holder.uiIv_langIcon.setImageDrawable(d);


        } catch (IOException e) {
            e.printStackTrace();
        }


        // selectedlangId must be non-null and is compared to the language code ignoring case. Both
        // branches set the image and the colour because holders are recycled and would otherwise
        // keep a previous row's mark or colour. Resource 0 clears the image.
        if ((selectedlangId).equalsIgnoreCase(changeLangModel.getLanguageCode())) {
            holder.uiImg_selectedImg.setImageResource(R.drawable.check_icon);
            holder.uiTv_langName.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        } else {
            holder.uiImg_selectedImg.setImageResource(0);
            holder.uiTv_langName.setTextColor(context.getResources().getColor(R.color.colorDarkGraytext));
        }

        try {
            InputStream is = context.getAssets().open("languages/" + changeLangModel.getLanguageIconCode().toLowerCase() + ".png");
            Drawable d = Drawable.createFromStream(is, null);
            is.close();
            holder.uiIv_langIcon.setImageDrawable(d);


        } catch (IOException e) {
            e.printStackTrace();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens when no LanguageActivity instance is available. Otherwise the
                // activity is told first, then the stored code changes and all rows rebind.
                if (LanguageActivity.getInstance() != null) {
                    LanguageActivity.getInstance().languageChanged(changeLangModel);
                    ChangeLangAdapter.this.selectedlangId = changeLangModel.getLanguageCode();
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return langListFiltered.size();
    }
}
