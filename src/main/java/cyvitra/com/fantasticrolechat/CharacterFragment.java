/*
 * Shows the signed-in user's saved characters as a card list and opens the edit screen for a
 * tapped card. onCreateView loads the layout, reads the user's uid, and attaches a live listener
 * to the "character" node under that uid, ordered by cDate. Each time data arrives, the listener
 * rebuilds the shared items list from the raw maps, reverses it and installs a new ReportAdapter
 * over it. ReportAdapter binds each classCharacter into a ReportHolder and starts
 * StoryCharacterCreateActivity on a click. onDestroyView detaches the listener so updates stop
 * once the views are gone.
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

//karakter fragment sayfa
public class CharacterFragment extends Fragment {

    /**
     * Caches the five views of one list_story_card_view row so binding does not repeat
     * findViewById for every item.
     */
    private class ReportHolder extends RecyclerView.ViewHolder {
        TextView usernames, titles, universes, emojis;
        CardView storycard;

        ReportHolder(View itemView) {
            super(itemView);
            usernames = itemView.findViewById(R.id.s_usernameID);
            titles = itemView.findViewById(R.id.s_titleID);
            universes = itemView.findViewById(R.id.s_universeID);
            emojis = itemView.findViewById(R.id.s_emojiID);
            storycard = itemView.findViewById(R.id.liststorycardviewID);
        }
    }

    /**
     * Wraps the list it is given without copying it, so it shows whatever the items field holds
     * when a new adapter is created.
     */
    private class ReportAdapter extends RecyclerView.Adapter<ReportHolder> {

        private List<classCharacter> mReports;

        ReportAdapter(List<classCharacter> reports) {
            mReports = reports;
        }

        @NonNull
        @Override
        public ReportHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_story_card_view, parent, false);
            return new ReportHolder(view);
        }

        @Override
        public void onBindViewHolder(ReportHolder holder, final int position) {
            // The third text view shows the character field, although the view id refers to a
            // universe.
            final classCharacter report = mReports.get(position);
            holder.usernames.setText(report.getNameC()); // İsim
            holder.titles.setText(report.getClassC()); //class
            holder.universes.setText(report.getCharacterC());
            holder.emojis.setText(report.getEmolji());
            // The click listener captures this bound position and reads the entry again from
            // mReports when the card is tapped.
            holder.storycard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent mIntent = new Intent(getActivity(), StoryCharacterCreateActivity.class);
                    // The "gelen" extra set to "update" and the "data" extra carrying the tapped
                    // character go to StoryCharacterCreateActivity, which is opened in update
                    // mode.
                    mIntent.putExtra("gelen", "update");
                    mIntent.putExtra("data", mReports.get(position));
                    startActivity(mIntent);
                    // The transition is overridden right after startActivity, so the new screen
                    // slides in from the right while this one slides out to the left.
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mReports.size();
        }

    }

    //değişkenler
    private static final String TAG = "CharacterFragment";

    private RecyclerView mReportRecyclerView;
    /**
     * Shared between the listener and the current adapter; the listener clears and refills this
     * same list on every update.
     */
    ArrayList<classCharacter> items;


    private FirebaseAuth auth;

    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference myRef;
    /**
     * Filled in onCreateView and used again in onDestroyView to build the same query path for
     * removing the listener.
     */
    String uid = "";

    LottieAnimationView animationView;
    ValueEventListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_character, container, false);

        items = new ArrayList<>();

        auth = FirebaseAuth.getInstance();
        // A user must be signed in here, because getCurrentUser returns null when nobody is, and
        // getUid would then throw.
        uid = auth.getCurrentUser().getUid();

        mFirebaseDatabase = FirebaseDatabase.getInstance();
        // Characters are stored under character/<uid>/<cID>, so this reference plus child(uid)
        // reaches only the current user's entries.
        myRef = mFirebaseDatabase.getReference("character");

        animationView = (LottieAnimationView) view.findViewById(R.id.c_animationID);

        mReportRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_characterID);
        mReportRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        //verileri listeleme kodları
        listener = myRef.child(uid).orderByChild("cDate").addValueEventListener(new ValueEventListener() {
            // Fires once with the current data, then again on every change under this user's node,
            // until the listener is removed when the view is destroyed.
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // The list is hidden and the loading animation shown while items are rebuilt; both
                // are swapped back once the new adapter is ready.
                mReportRecyclerView.setVisibility(View.GONE);
                animationView.setVisibility(View.VISIBLE);

                // Each callback delivers the user's whole node again, so the old entries are
                // cleared first, otherwise every update would add duplicates.
                items.clear();
                for (DataSnapshot snap : dataSnapshot.getChildren()) {
                    // Each child must be stored as a map of fields; a missing key gives null, and
                    // a non-string value under a string key makes the cast throw
                    // ClassCastException.
                    Map<String, Object> modelHashMap = (Map<String, Object>) snap.getValue();
                    // cDate goes through String.valueOf rather than a cast, so a numeric timestamp
                    // such as 1700 becomes "1700", and a missing value becomes the text "null".
                    classCharacter model = new classCharacter((String) modelHashMap.get("emolji"),
                            (String) modelHashMap.get("nameC"),
                            (String) modelHashMap.get("classC"),
                            (String) modelHashMap.get("characterC"),
                            (String) modelHashMap.get("dreamC"),
                            (String) modelHashMap.get("nightmareC"),
                            (String) modelHashMap.get("featsC"),
                            (String) modelHashMap.get("knowledgeC"),
                            (String) modelHashMap.get("storyC"),
                            (String) modelHashMap.get("hpC"),
                            (String) modelHashMap.get("staminaC"),
                            (String) modelHashMap.get("strC"),
                            (String) modelHashMap.get("intC"),
                            (String) modelHashMap.get("charismaC"),
                            (String) modelHashMap.get("memoryC"),
                            (String) modelHashMap.get("reflexesC"),
                            (String) modelHashMap.get("willC"),
                            (String) modelHashMap.get("tur"),
                            (String) modelHashMap.get("consentrationC"),
                            (String) modelHashMap.get("userID"),
                            String.valueOf(modelHashMap.get("cDate")),
                            (String) modelHashMap.get("cID"));

                    items.add(model);

                }
                // The query returns children in ascending cDate order, so reversing puts the
                // largest cDate first: cDate values 1, 2, 3 are shown as 3, 2, 1.
                Collections.reverse(items);
                mReportRecyclerView.setVisibility(View.VISIBLE);
                animationView.setVisibility(View.GONE);
                mReportRecyclerView.setAdapter(new ReportAdapter(items));

            }

            // A cancelled read is ignored, so the list keeps what it last showed and the view
            // state is left unchanged.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener through a query built from the same uid and cDate ordering, so
        // later data changes no longer reach views that have been destroyed.
        myRef.child(uid).orderByChild("cDate").removeEventListener(listener);
    }
}
