/*
 * Builds the profile screen: a four-tab pager of profile fragments, a bottom navigation bar that
 * jumps to the other top-level activities, and a country-flag spinner tied to the signed-in user's
 * entry under "users". The spinner is filled from two parallel arrays. A single read of the user's
 * entry sets its starting position, and later choices write the chosen country name back to
 * users/<uid>/country. Back press sends the app to the home screen rather than finishing this
 * activity.
 */
package cyvitra.com.fantasticrolechat;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;

public class ProfileActivity extends AppCompatActivity {
    private static final String TAG="ProfileActivity";
    //FragmentPagerAdapter//
    private SectionsPagerAdapter mSectionPageAdapter;
    private ViewPager mViewPager;

    //FindViewByid//
    Spinner flagSpinner;
    //DataBase//
    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference myRefUser;
    //spinner için//
    String[] imageText = { "usa", "turkey", "brazil", "india", "china","france","germany","indonesia","italy","japan","malaysia","netherlands","russian","vietnam" };
    /**
     * Flag drawables in the same order as imageText, 14 in each; a spinner position picks from
     * both, so index i of one must match index i of the other.
     */
    int[] imageFlag = {
            R.drawable.flag_usa_48, R.drawable.flag_turkey_48, R.drawable.flag_brazil_48,
            R.drawable.flag_india_48, R.drawable.flag_china_48, R.drawable.flag_france_48,
            R.drawable.flag_germany_48, R.drawable.flag_indonesia_48, R.drawable.flag_italy_48,
            R.drawable.flag_japan_48,R.drawable.flag_malaysia_48,R.drawable.flag_netherlands_48,
            R.drawable.flag_russian_48,R.drawable.flag_vietnam_48
    };
    /**
     * Stays false until the spinner delivers its first selection event; that first event is
     * swallowed so the selection made while the screen sets up is not written to the database.
     */
    Boolean kontrol = false;
    //Diğer//
    String country = "";
    //kullanıcı bilgileri için//
    String uid="";
    //Firebase//
    private FirebaseAuth auth;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        //bottom_tab_bar//
        mSectionPageAdapter=new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager=(ViewPager)findViewById(R.id.container);
        setupViewPager(mViewPager);

        //Getuid//
        auth=FirebaseAuth.getInstance();
        // getCurrentUser() is dereferenced without a check, so a user must be signed in before
        // this activity starts.
        uid=auth.getCurrentUser().getUid();
        //FirebaseDatabase//
        mFirebaseDatabase=FirebaseDatabase.getInstance();
        myRefUser=mFirebaseDatabase.getReference("users");
        //FindViewByid//
        flagSpinner=(Spinner)findViewById(R.id.spinnerFlagToolID);
        //Spinner//
        CommunitySpinnerAdapter adapter=new CommunitySpinnerAdapter(this,imageFlag,imageText);
        flagSpinner.setAdapter(adapter);
        flagSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // After the first event, each selection stores the country name at that position,
                // e.g. position 5 writes "france" to users/<uid>/country.
                if(kontrol){
                    //kullanıcı bilgilerini güncelle//
                    country=imageText[position];
                    myRefUser.child(uid).child("country").setValue(country);
                }else{
                    kontrol=true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //getcountry//
        myRefUser.child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // One-shot read of users/<uid>. The spinner is made visible in both branches, at
                // the stored country or at "usa" when the entry has no country child.
                Map userMap = (Map) dataSnapshot.getValue();
                if(dataSnapshot.hasChild("country")){
                    // arraySearch falls back to index 0, which is "usa", so a stored name missing
                    // from imageText also shows the first flag.
                    flagSpinner.setSelection(arraySearch(imageText,(String)userMap.get("country")));
                    country=(String)userMap.get("country");
                    flagSpinner.setVisibility(View.VISIBLE);
                }else{
                    flagSpinner.setSelection(arraySearch(imageText,"usa"));
                    country="usa";
                    flagSpinner.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        //Views and Setup//
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The pager already has its adapter from setupViewPager, and getTabAt(0..3) relies on the
        // four fragments added there, in that order.
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.getTabAt(0).setText("User");
        tabLayout.getTabAt(1).setText("DM");
        tabLayout.getTabAt(2).setText("Meet");
        tabLayout.getTabAt(3).setText("Rate");

        //BottomNavigationView//
        BottomNavigationView bottomNavigationView=(BottomNavigationView)findViewById(R.id.bottomNavView_Bar);
        // Index 4 is the fifth menu item, checked to mark this screen as the current one.
        bottomNavigationView.getMenu().getItem(4).setChecked(true);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()){
                    case R.id.ic_local:
                        Intent intent=new Intent(ProfileActivity.this,MainActivity.class);
                        // CLEAR_TOP closes any activities above the target if it is already in the
                        // task, instead of piling more on top.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        break;
                    case R.id.ic_home:
                        Intent intent2=new Intent(ProfileActivity.this,HomeActivity.class);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent2);
                        break;
                    case R.id.ic_groupadd:
                        Intent intent3=new Intent(ProfileActivity.this,CommunityActivity.class);
                        intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent3);
                        break;
                    case R.id.ic_group:
                        Intent intent4=new Intent(ProfileActivity.this,DMActivity.class);
                        intent4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent4);
                        break;
                }
                // Returning false tells the view not to show the tapped item as selected, so item
                // 4 stays checked.
                return false;
            }
        });

    }
    //bottom_tab_bar//
    private void setupViewPager(ViewPager viewPager) {
        // The add order of the fragments fixes tab positions 0 to 3, which onCreate labels User,
        // DM, Meet and Rate.
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new ProfileUserFragment());
        adapter.addFragment(new ProfileDmFragment());
        adapter.addFragment(new ProfileMeetFragment());
        adapter.addFragment(new ProfileRateFragment());

        viewPager.setAdapter(adapter);
    }
    @Override
    public void onBackPressed() {
        // Starts the home intent instead of calling super, so Back moves the app to the background
        // and leaves this activity in place.
        Intent setIntent = new Intent(Intent.ACTION_MAIN);
        setIntent.addCategory(Intent.CATEGORY_HOME);
        setIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(setIntent);
    }
    //Spinner//
    private static int arraySearch(String[] toSearch, String val) {
        // Linear scan that returns the first index whose string equals val, or 0 when nothing
        // matches, including a null val, since equals(null) is false. For example, "japan" gives
        // 9.
        for (int i=0; i<toSearch.length; i++) {
            if (toSearch[i].equals(val)) return i;
        }
        return 0;
    }
}
