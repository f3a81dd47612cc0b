/*
 * Shows the signed-in user's chats as a list of cards and opens a chat when a card is tapped.
 * onCreateView reads the user's id, then attaches a live listener on the chat node. On each change
 * the listener rebuilds the items list and sets a fresh ReportAdapter, and onDestroyView detaches
 * it. ReportAdapter binds each classHome to a ReportHolder card, and its click handler starts
 * UserChatActivity with the room's kayitUid as the chat id.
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

@SuppressWarnings("ALL")
public class ProfileUserFragment extends Fragment {

    private static final String TAG = "ProfileUserFragment";
    LottieAnimationView animationView;
    private RecyclerView mReportRecyclerView;
    /**
     * Shared by the listener and the current adapter: the adapter keeps this same list object, so
     * each update clears and refills it before a new adapter is set.
     */
    ArrayList<classHome> items;
    private FirebaseAuth auth;
    String uid="";
    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference myRef;
    /**
     * Kept so onDestroyView can detach this exact listener; addValueEventListener returns the
     * listener it was given.
     */
    ValueEventListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_user, container, false);

        items=new ArrayList<>();
        auth = FirebaseAuth.getInstance();
        // getCurrentUser() must be non-null here, so the fragment only works after sign-in; uid is
        // also needed to rebuild the same query in onDestroyView.
        uid=auth.getCurrentUser().getUid();
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        myRef = mFirebaseDatabase.getReference("chat");

        animationView=(LottieAnimationView) view.findViewById(R.id.profile_user_animationID);
        mReportRecyclerView = (RecyclerView) view.findViewById(R.id.profile_user_recyclerviewID);
        mReportRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        // Chats in which the current user has an approval entry. The listener is removed when the
        // view is destroyed.
        listener = myRef.orderByChild("onay/"+uid+"/uid").equalTo(uid).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The list is hidden and the loading animation shown while the items are rebuilt,
                // and the two are swapped back at the end of this callback.
                mReportRecyclerView.setVisibility(View.GONE);
                animationView.setVisibility(View.VISIBLE);
                items.clear();

                for(DataSnapshot ds2 : dataSnapshot.getChildren()){

                        // Each matching chat child is read as a raw map. Fields cast with (String)
                        // must be strings or absent, and an absent one gives null. date, dmOnline
                        // and dmWriting go through String.valueOf, so numbers or booleans are
                        // accepted there and a missing one becomes the text "null".
                        Map<String, Object> map = (Map<String, Object>)ds2.getValue();
                        items.add(new classHome(String.valueOf(map.get("date")),(String)map.get("username"),(String)map.get("emolji"),String.valueOf(map.get("dmOnline")),String.valueOf(map.get("dmWriting")),(String)map.get("dmUid"),(String)map.get("kayitUid"),(String)map.get("roomTitle"),(String)map.get("roomPass"),(String)map.get("universe"),(String)map.get("storyDate"),(String)map.get("classes"),(String)map.get("characters"),(String)map.get("story")));

                }
                // Reverses the order the snapshot delivered the chats in, so chats delivered as A,
                // B, C are shown as C, B, A.
                Collections.reverse(items);

                mReportRecyclerView.setVisibility(View.VISIBLE);
                animationView.setVisibility(View.GONE);
                    // A new adapter is set on every change instead of a notify call; it wraps the
                    // same items list.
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
        // Builds the same path and value as the registered query so Firebase can match and drop
        // the listener; without this, later chat changes would keep calling into the views of a
        // destroyed layout.
        myRef.orderByChild("onay/"+uid+"/uid").equalTo(uid).removeEventListener(listener);
    }

    /**
     * Holds the four text fields and the clickable card of one list_home_card_view row.
     */
    private class ReportHolder extends RecyclerView.ViewHolder {
        TextView usernames,titles,universes,emojis;
        CardView storycard;

        ReportHolder(View view) {
            super(view);
            usernames = (TextView) view.findViewById(R.id.s_usernameID2);
            titles = (TextView) view.findViewById(R.id.s_titleID2);
            universes = (TextView) view.findViewById(R.id.s_universeID2);
            emojis = (TextView) view.findViewById(R.id.s_emojiID2);
            storycard=view.findViewById(R.id.liststorycardviewID2);
        }
    }

    // Creates ViewHolders -- represtation of the view for that item (1 item is visible for each ViewHolder)
    // Binds ViewHolders based on their position in the data set
    private class ReportAdapter extends RecyclerView.Adapter<ReportHolder> {
        private List<classHome> mReports;
        ReportAdapter(List<classHome> reports) {
            mReports = reports;
        }

        @NonNull
        @Override
        public ReportHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View view = inflater.inflate(R.layout.list_home_card_view, viewGroup, false);
            return new ReportHolder(view);
        }

        @Override
        public void onBindViewHolder(ReportHolder reportHolder, int position) {


            // post is final so the click handler below uses the room bound at this position, not
            // whatever the holder shows later.
            final classHome post = mReports.get(position);
            reportHolder.usernames.setText(post.getUsername());
            reportHolder.titles.setText(post.getRoomTitle());
            reportHolder.universes.setText(post.getUniverse());
            reportHolder.emojis.setText(post.getEmolji());



            reportHolder.storycard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes kayit=false and the room's kayitUid as chatID, so the chat is
                    // identified by kayitUid rather than by dmUid.
                    Intent intent=new Intent(getActivity(),UserChatActivity.class);
                    intent.putExtra("kayit",false);
                    intent.putExtra("chatID",post.getKayitUid());
                    startActivity(intent);
                    // This slide pair is reversed by UserChatActivity.finish(), so moving
                    // forward and back appear symmetric.
                    getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                }
            });

        }

        @Override
        public int getItemCount() {
            return mReports.size();
        }
    }
}
