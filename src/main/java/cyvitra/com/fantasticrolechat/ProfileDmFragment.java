/*
 * Shows a live list of the chat entries whose dmUid equals the signed-in user's uid, and opens a
 * DM chat when one is tapped. onCreateView attaches a value listener to the "chat" query. Each
 * callback shows the loading animation, rebuilds the shared items list from the snapshot, reverses
 * it and hands it to a fresh ReportAdapter. onDestroyView detaches that listener, and
 * ReportAdapter binds each entry into a ReportHolder card.
 */
package cyvitra.com.fantasticrolechat;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

public class ProfileDmFragment extends Fragment {
    private static final String TAG="ProfileDmFragment";
    String uid="";
    //findFroid//
    LottieAnimationView animationView;
    private RecyclerView mReportRecyclerView;
    //FireBase//
    private DatabaseReference myRef;
    private FirebaseDatabase mFirebaseDatabase;
    private FirebaseAuth auth;
    //Array//
    ArrayList<classHome> items;
    /**
     * Kept so onDestroyView can remove the same listener instance that was registered.
     */
    ValueEventListener listener;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_dm, container, false);

        items=new ArrayList<classHome>();

        auth=FirebaseAuth.getInstance();
        // Requires a signed-in user; getCurrentUser() is dereferenced without a check.
        uid= auth.getCurrentUser().getUid();

        mFirebaseDatabase=FirebaseDatabase.getInstance();
        myRef=mFirebaseDatabase.getReference("chat");

        animationView=(LottieAnimationView)view.findViewById(R.id.profile_dm_animationID);

        mReportRecyclerView=(RecyclerView)view.findViewById(R.id.profile_dm_recyclerviewID);
        mReportRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));



        // Live query: it fires now and again on every change to matching chat entries, and the
        // list is rebuilt each time. The listener is removed when the view is destroyed.
        listener = myRef.orderByChild("dmUid").equalTo(uid).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                mReportRecyclerView.setVisibility(View.GONE);

                animationView.setVisibility(View.VISIBLE);

                // The same list is reused across callbacks, so it is cleared first; otherwise each
                // change would append a second copy of every entry.
                items.clear();

                for ( DataSnapshot child : dataSnapshot.getChildren()) {

                    Map mapim  = (Map) child.getValue();

                    // String.valueOf turns a missing date, dmOnline or dmWriting into the text
                    // "null", while the plain String casts leave other missing fields as null.
                    items.add(new classHome(String.valueOf(mapim.get("date")),
                            (String)mapim.get("username"),
                            (String)mapim.get("emolji"),
                            String.valueOf(mapim.get("dmOnline")),
                            String.valueOf(mapim.get("dmWriting")),
                            (String)mapim.get("dmUid"),
                            (String)mapim.get("kayitUid"),
                            (String)mapim.get("roomTitle"),
                            (String)mapim.get("roomPass"),
                            (String)mapim.get("universe"),
                            (String)mapim.get("storyDate"),
                            (String)mapim.get("classes"),
                            (String)mapim.get("characters"),
                            (String)mapim.get("story")
                            ));

                }

                // All matched entries share the same dmUid, so the query returns them in key
                // order; reversing shows the last key first.
                Collections.reverse(items);

                mReportRecyclerView.setVisibility(View.VISIBLE);
                animationView.setVisibility(View.GONE);
                // A new adapter is set on every change over the same list object, so every row is
                // bound again.
                mReportRecyclerView.setAdapter(new ReportAdapter(items)) ;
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
        // Builds an equal query on the same path and parameters so the listener from onCreateView
        // is detached; otherwise it would keep updating views that no longer exist.
        myRef.orderByChild("dmUid").equalTo(uid).removeEventListener(listener);
    }

    //Adapter//
    private class ReportAdapter extends RecyclerView.Adapter<ReportHolder> {
        private List<classHome> mReports;

        ReportAdapter(List<classHome> reports) {
            mReports = reports;
        }

        @NonNull
        @Override
        public ReportHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.list_home_card_view, parent, false);
            return new ReportHolder(view);
        }

        @Override
        public void onBindViewHolder(ReportHolder holder, int position) {
            // post is final so the click listener can read its kayitUid when the card is tapped.
            final classHome post = mReports.get(position);
            holder.usernames.setText(post.getUsername());
            holder.titles.setText(post.getRoomTitle());
            holder.universes.setText(post.getUniverse());
            holder.emojis.setText(post.getEmolji());
            holder.storycard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent=new Intent(getActivity(),DmChatActivity.class);
                    // DmChatActivity receives kayit as false and chatID as the entry's kayitUid;
                    // the transition slides the new screen in from the right.
                    intent.putExtra("kayit",false);
                    intent.putExtra("chatID",post.getKayitUid());
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The list is the fragment's items list, so the count is whatever the latest callback
            // built.
            return mReports.size();
        }
    }

    //RecyclerHoder//
    private class ReportHolder extends RecyclerView.ViewHolder  {
        TextView usernames;
        TextView titles;
        TextView universes;
        TextView emojis;
        /**
         * The whole card is the tap target; the four text views are filled from the entry in
         * onBindViewHolder.
         */
        CardView storycard;
        ReportHolder(View itemView) {
            super(itemView);
            usernames=(TextView)itemView.findViewById(R.id.s_usernameID2);
            titles=(TextView)itemView.findViewById(R.id.s_titleID2);
            universes=(TextView)itemView.findViewById(R.id.s_universeID2);
            emojis=(TextView)itemView.findViewById(R.id.s_emojiID2);
            storycard=(CardView)itemView.findViewById(R.id.liststorycardviewID2);

        }
    }
}
