/*
 * Lists the signed-in user's stories from story/<uid>, newest first, and opens StoryCreateActivity
 * in edit mode when a card is tapped. A live listener registered in onCreateView rebuilds the
 * shared items list and a fresh ReportAdapter on each change, and onDestroyView removes that
 * listener. ReportAdapter binds each classStory into a ReportHolder card.
 */
package cyvitra.com.fantasticrolechat;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class StoryFragment extends Fragment {
    private static final String TAG = "StoryFragment";
    private FirebaseAuth auth;
    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference myRef;
    String uid = "";
    private RecyclerView mReportRecyclerView;
    LottieAnimationView animationView;
    /**
     * Filled by the database listener and shared with each ReportAdapter it creates, so it is
     * cleared and refilled rather than replaced.
     */
    ArrayList<classStory> items;
    /**
     * Kept so onDestroyView can detach exactly this listener.
     */
    ValueEventListener listener;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_story, container, false);
        items = new ArrayList<>();

        auth = FirebaseAuth.getInstance();
        uid = auth.getCurrentUser().getUid();
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        myRef = mFirebaseDatabase.getReference("story");



        animationView=(LottieAnimationView) view.findViewById(R.id.s_animationID);



        mReportRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_storyID);
        mReportRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));



        // KULLANICININ HIKAYELERINI TARIHE GORE YUKLEMEK
        // The listener is removed when the view is destroyed.
        listener = myRef.child(uid).orderByChild("cDate").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // Each change, including the first load, hides the list and shows the animation
                // while items is rebuilt from the full snapshot.
                mReportRecyclerView.setVisibility(View.GONE);
                animationView.setVisibility(View.VISIBLE);

                items.clear();

                // Children arrive in ascending cDate order, as requested by orderByChild, and
                // children without cDate sort first; the reverse below then puts the newest first.
                for (DataSnapshot messageSnapshot: dataSnapshot.getChildren()) {

                    Map<String, Object> map = (Map<String, Object>) messageSnapshot.getValue();

                    // Fields are read from the raw map by key, so a missing string key yields
                    // null. cDate goes through String.valueOf, so a numeric timestamp becomes its
                    // decimal text and a missing one becomes "null".
                    classStory item = new classStory((String) map.get("country"),(String) map.get("cID"),(String) map.get("charactersS"),(String) map.get("classesS"),
                            (String) map.get("dateS"),(String) map.get("emolji"),(String) map.get("storyS"),
                            (String) map.get("titleS"),(String) map.get("tur"),(String) map.get("universeS"),(String) map.get("userID"),
                            String.valueOf(map.get("cDate")));

                    items.add(item);

                }

                // EN YENI HIKAYE EN USTTE
                Collections.reverse(items);



                mReportRecyclerView.setVisibility(View.VISIBLE);
                animationView.setVisibility(View.GONE);

                // A new adapter on each change rebinds the whole list instead of notifying item
                // changes.
                mReportRecyclerView.setAdapter(new ReportAdapter(items));


            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });



        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The query is built the same way as in onCreateView so the database matches it to the
        // registered listener; without this, updates would keep reaching the views of a destroyed
        // fragment.
        myRef.child(uid).orderByChild("cDate").removeEventListener(listener);
    }


    /**
     * Holds a reference to the list it is given rather than a copy, so later clears and refills of
     * items are visible through it.
     */
    private class ReportAdapter extends RecyclerView.Adapter<ReportHolder> {
        private List<classStory> mReports;

        ReportAdapter(List<classStory> reports) {
            mReports = reports;
        }

        @NonNull
        @Override
        public ReportHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.list_story_card_view, parent, false);
            return new ReportHolder(view);
        }

        @Override
        public void onBindViewHolder(ReportHolder holder, final int position) {

            final classStory item = mReports.get(position);
            // The holder field names do not match what they show: usernames gets the title, titles
            // gets the universe and universes gets the date.
            holder.usernames.setText(item.getTitleS());
            holder.titles.setText(item.getUniverseS());
            holder.universes.setText(item.getDateS());
            holder.emojis.setText(item.getEmolji());

            holder.storycard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), StoryCreateActivity.class);
                    intent.putExtra("gelen","update");
                    // The tapped classStory is passed as a Parcelable under "data" with gelen set
                    // to "update". StoryCreateActivity reads these to prefill its form and reuse
                    // the record key.
                    intent.putExtra("data", mReports.get(position));
                    startActivity(intent);
                    // Pairs with the reverse slide in StoryCreateActivity.finish.
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });


        }

        @Override
        public int getItemCount() {
            return mReports.size();
        }
    }

    private class ReportHolder extends RecyclerView.ViewHolder {
        TextView usernames;
        TextView titles;
        TextView universes;
        TextView emojis;
        CardView storycard;

        ReportHolder(View itemView) {
            super(itemView);
            usernames = (TextView) itemView.findViewById(R.id.s_usernameID);
            titles = (TextView) itemView.findViewById(R.id.s_titleID);
            universes = (TextView) itemView.findViewById(R.id.s_universeID);
            emojis = (TextView) itemView.findViewById(R.id.s_emojiID);
            storycard =(CardView) itemView.findViewById(R.id.liststorycardviewID);

        }
    }

}
