/*
 * Builds spinner rows from two parallel arrays, one image resource and one label per entry, and
 * shows both in each row. The base ArrayAdapter receives only names, so the item count comes from
 * names and images must be at least as long. getView and getDropDownView build the same row in the
 * same way, for the closed spinner and for its open list.
 */
package cyvitra.com.fantasticrolechat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class CommunitySpinnerAdapter extends ArrayAdapter<String> {

    String[] names;
    Context context;
    int[] images;

    public CommunitySpinnerAdapter(@NonNull Context context, int[] images, String[] names) {
        super(context, R.layout.community_tab_spinner, names);
        this.context = context;
        this.images = images;
        this.names = names;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and convertView is never reused; with a null
        // parent, the layout's root params are not applied.
        View row = inflater.inflate(R.layout.community_tab_spinner, null);
        ImageView imageFlag = (ImageView) row.findViewById(R.id.imageFlag);
        TextView text = (TextView) row.findViewById(R.id.imageTextFlag);
        imageFlag.setImageResource(images[position]);
        text.setText(names[position]);
        return row;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.community_tab_spinner, null);
        ImageView imageFlag = (ImageView) row.findViewById(R.id.imageFlag);
        TextView text = (TextView) row.findViewById(R.id.imageTextFlag);
        imageFlag.setImageResource(images[position]);
        text.setText(names[position]);
        return row;
    }
}
