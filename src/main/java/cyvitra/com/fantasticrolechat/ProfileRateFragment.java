/*
 * Shows the ratings and comments stored under the signed-in user's users/<uid>/comment, with their
 * average at the top. A live value listener rebuilds the items list and sums the rates again on
 * each change. It then shows the average as one-decimal text and on a rating bar, reverses the
 * list and sets a fresh ReportAdapter. onDestroyView detaches the listener, and each row shows the
 * commenter's name, comment and rate.
 */
package cyvitra.com.fantasticrolechat;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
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

public class ProfileRateFragment extends Fragment {

    //uid//
    String uid="";
    //findView//
    LottieAnimationView animationView;
    TextView tv_rate;
    RatingBar rb_rate;
    private RecyclerView mReportRecyclerView;
    //Array//
    ArrayList<classRate2> items;
    //Firebase//
    private FirebaseAuth auth;
    private DatabaseReference myRef;
    private FirebaseDatabase mFirebaseDatabase;
    ValueEventListener listener;

    /**
     * Running sum of rates and count of comments for the current callback; both are reset at the
     * start of each callback so a change does not add to earlier totals.
     */
    Double rateTotal=0.0;
    Double sayac=0.0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_rate, container, false);
        // Inflate the layout for this fragment

        items=new ArrayList<classRate2>();


        auth=FirebaseAuth.getInstance();
        // Needs a signed-in user, since getCurrentUser() is dereferenced directly.
        uid= auth.getCurrentUser().getUid();

        mFirebaseDatabase=FirebaseDatabase.getInstance();
        myRef=mFirebaseDatabase.getReference("users");

        animationView=(LottieAnimationView)view.findViewById(R.id.profile_rate_animationsID);

        mReportRecyclerView=(RecyclerView)view.findViewById(R.id.profile_rate_recyclerviewsID);
        tv_rate=(TextView) view.findViewById(R.id.profile_rate_textviewssID);
        rb_rate=(RatingBar)view.findViewById(R.id.profile_rate_ratingbarssID);
        mReportRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));



        // Ordered by date here and reversed below. The listener stays live until the view is
        // destroyed and refires on every change.
        listener = myRef.child(uid).child("comment").orderByChild("date").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The header, the rating bar and the list are hidden while the snapshot is
                // processed; the header and bar come back only when at least one comment was read.
                tv_rate.setVisibility(View.GONE);
                rb_rate.setVisibility(View.GONE);
                mReportRecyclerView.setVisibility(View.GONE);

                animationView.setVisibility(View.VISIBLE);

                items.clear();
                rateTotal=0.0;
                sayac=0.0;

                for ( DataSnapshot child : dataSnapshot.getChildren()) {

                    Map mapims  = (Map) child.getValue();


                    items.add(new classRate2(String.valueOf(mapims.get("date")),
                            (String) mapims.get("userUid"),
                            (String)mapims.get("dmUid"),
                            (String)mapims.get("username"),
                            (String)mapims.get("chatID"),
                            String.valueOf(mapims.get("rate")),
                            (String)mapims.get("comment")
                    ));

                    // The rate is turned into text and parsed as a double, so a stored number and
                    // a numeric string both work; each entry must carry a rate that parses, or
                    // Double.valueOf throws.
                    rateTotal+=Double.valueOf(String.valueOf(mapims.get("rate")));
                    sayac+=1.0;

                }
                // Skipping on zero avoids dividing by zero, and with no comments the average stays
                // hidden. For example, rates 4, 5 and 3 give 12.0 / 3.0 = 4.0, shown as "4.0" and
                // four stars.
                if(sayac!=0.0) {
                    Double sonuc=rateTotal/sayac;

                    tv_rate.setVisibility(View.VISIBLE);
                    rb_rate.setVisibility(View.VISIBLE);

                    // String.format uses the default locale, so the decimal separator may be a
                    // comma.
                    tv_rate.setText(String.format("%.1f", sonuc));
                    // The double goes through its string form into the float the bar takes.
                    rb_rate.setRating(Float.valueOf(String.valueOf(sonuc)));
                }

                // The query sorts ascending by date, with dateless entries first; reversing lists
                // the latest date first and dateless entries last.
                Collections.reverse(items);

                mReportRecyclerView.setVisibility(View.VISIBLE);
                animationView.setVisibility(View.GONE);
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
        // The same query is rebuilt so the registered listener is removed; otherwise callbacks
        // would keep touching views that are gone.
        myRef.child(uid).child("comment").orderByChild("date").removeEventListener(listener);
    }

    //Adapter//
    private class ReportAdapter extends RecyclerView.Adapter<ReportHolder> {
        private List<classRate2> mReports;

        ReportAdapter(List<classRate2> reports) {
            mReports = reports;
        }

        @NonNull
        @Override
        public ReportHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.list_rate_card_view, parent, false);
            return new ReportHolder(view);
        }

        @Override
        public void onBindViewHolder(ReportHolder holder, int position) {
            final classRate2 post = mReports.get(position);
            holder.usernames.setText(post.getUsername());
            holder.comments.setText(post.getComment());
            // getRate holds the text made from the stored rate, parsed back to a float, so "4"
            // sets four stars.
            holder.ratingBar.setRating(Float.valueOf(post.getRate()));


        }

        @Override
        public int getItemCount() {
            return mReports.size();
        }
    }

    //RecyclerHoder//
    private class ReportHolder extends RecyclerView.ViewHolder  {
        TextView usernames;
        TextView comments;
        RatingBar ratingBar;
        ReportHolder(View itemView) {
            super(itemView);
            usernames=(TextView) itemView.findViewById(R.id.profile_rate_usernamesID1);
            comments=(TextView)itemView.findViewById(R.id.profile_rate_commentsID1);
            ratingBar=(RatingBar)itemView.findViewById(R.id.profile_rate_smallID1);

        }
    }
}
