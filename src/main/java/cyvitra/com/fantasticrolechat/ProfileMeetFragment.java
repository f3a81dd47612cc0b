/*
 * Shows a live list of the meet entries in which the signed-in user appears under onay/<uid>, and
 * opens the matching community chat when one is tapped. A value listener on the "meet" query
 * rebuilds the items list on every change, records the user's own name from the entries, reverses
 * the list and sets a new ReportAdapter. onDestroyView removes that listener. Each row shows
 * username, title and emoji, and a tap passes the recorded username and the entry's kayitUid to
 * CommunityChatActivity.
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

public class ProfileMeetFragment extends Fragment {
    private static final String TAG="ProfileMeetFragment";
    //uid//
    String uid="";
    /** The user's own name, as stored in their onay entry; CommunityChatActivity posts under it. */
    String username="-";
    //findView//
    LottieAnimationView animationView;
    private RecyclerView mReportRecyclerView;
    //Array//
    ArrayList<ClassCommunity> items;
    //Firebase//
    private FirebaseAuth auth;
    private DatabaseReference myRef;
    private FirebaseDatabase mFirebaseDatabase;
    /**
     * Holds the registered listener so onDestroyView can detach that exact instance.
     */
    ValueEventListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_meet, container, false);
        // Inflate the layout for this fragment
        items=new ArrayList<ClassCommunity>();

        auth=FirebaseAuth.getInstance();
        // A signed-in user is required here, because getCurrentUser() is used without a null
        // check.
        uid= auth.getCurrentUser().getUid();

        mFirebaseDatabase=FirebaseDatabase.getInstance();
        myRef=mFirebaseDatabase.getReference("meet");

        animationView=(LottieAnimationView)view.findViewById(R.id.profile_meet_animationID);

        mReportRecyclerView=(RecyclerView)view.findViewById(R.id.profile_meet_recyclerviewID);
        mReportRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));



        // Ordering by a path that contains uid selects entries whose onay/<uid>/uid equals uid.
        // Entries without that child are left out. The listener stays live until the view is
        // destroyed, and the list is rebuilt on each change.
        listener = myRef.orderByChild("onay/"+uid+"/uid").equalTo(uid).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                mReportRecyclerView.setVisibility(View.GONE);

                animationView.setVisibility(View.VISIBLE);


                // The list is shared across callbacks and is cleared so a change does not
                // duplicate earlier rows.
                items.clear();

                for ( DataSnapshot child : dataSnapshot.getChildren()) {

                    Map mapim  = (Map) child.getValue();
                    // The query only matches children that have onay/<uid>/uid, so the onay map
                    // and its uid entry exist here. username is overwritten for each child and
                    // ends with the value from the last child read. If no child matches, it keeps
                    // its previous value, "-" at first.
                    username = (String) ((Map) ((Map) mapim.get("onay")).get(uid)).get("username");

                    // durum and date go through String.valueOf, so a missing one becomes the text
                    // "null"; the other fields are cast and stay null when absent.
                    items.add(new ClassCommunity(String.valueOf(mapim.get("durum")),
                            String.valueOf(mapim.get("date")),
                            (String)mapim.get("username"),
                            (String) mapim.get("country"),
                            (String) mapim.get("emolji"),
                            (String) mapim.get("dmUid"),
                            (String) mapim.get("kayitUid"),
                            (String) mapim.get("title"),
                            (String) mapim.get("roomTitle"),
                            (String) mapim.get("roomPass"),
                            (String) mapim.get("basdate"),
                            (String) mapim.get("bashour")

                    ));

                }

                // Entries matched on the same value come back in key order; reversing puts the
                // last key first.
                Collections.reverse(items);

                mReportRecyclerView.setVisibility(View.VISIBLE);
                animationView.setVisibility(View.GONE);
                // A fresh adapter over the same list replaces the old one on each change.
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
        // Rebuilds the same query, with the same uid in its path, so the matching listener is
        // removed and no callbacks reach the destroyed view.
        myRef.orderByChild("onay/"+uid+"/uid").equalTo(uid).removeEventListener(listener);
    }

    //Adapter//
    private class ReportAdapter extends RecyclerView.Adapter<ReportHolder> {
        private List<ClassCommunity> mReports;

        ReportAdapter(List<ClassCommunity> reports) {
            mReports = reports;
        }

        @NonNull
        @Override
        public ReportHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.list_community_card_view, parent, false);
            return new ReportHolder(view);
        }

        @Override
        public void onBindViewHolder(ReportHolder holder, int position) {
            // Final so the click listener can read its kayitUid later.
            final ClassCommunity post = mReports.get(position);
            holder.usernames.setText(post.getUsername());
            holder.titles.setText(post.getTitle());
            holder.emojis.setText(post.getEmolji());
            holder.storycard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent=new Intent(getActivity(),CommunityChatActivity.class);
                    // Opens the chat as non-admin, under the user's own name, with its kayitUid
                    // as chatID.
                    intent.putExtra("admin",false);
                    // username is read from the field at tap time, so it carries the value set by
                    // the most recent callback.
                    intent.putExtra("username",username );
                    intent.putExtra("chatID",post.getKayitUid());
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                }
            });
        }

        @Override
        public int getItemCount() {
            return mReports.size();
        }
    }

    //RecyclerHoder//
    private class ReportHolder extends RecyclerView.ViewHolder  {
        TextView usernames;
        TextView titles;
        TextView emojis;
        /**
         * The card is the tap target; the three text views are filled in onBindViewHolder.
         */
        CardView storycard;
        ReportHolder(View itemView) {
            super(itemView);
            usernames=(TextView) itemView.findViewById(R.id.s_usernameID2);
            titles=(TextView)itemView.findViewById(R.id.s_titleID2);
            emojis=(TextView)itemView.findViewById(R.id.s_emojiID2);
            storycard=(CardView)itemView.findViewById(R.id.liststorycardviewID2);

        }
    }

}
