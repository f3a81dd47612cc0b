/*
 * Shows the user's stories and characters as two swipeable tabs and carries the bottom navigation
 * bar. setupViewPager fills a SectionsPagerAdapter before TabLayout is linked to the pager,
 * because the linking creates one tab per adapter page and the two getTabAt calls then need those
 * tabs to exist.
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

/**
 * The user's own stories and characters in two tabs, and the bottom navigation bar.
 */
public class MainActivity extends AppCompatActivity {
    //FragmentPagerAdapter//
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //bottom_tab_bar//
        mViewPager=(ViewPager)findViewById(R.id.container);
        // Must run before setupWithViewPager. Without an adapter no tabs would be created, and
        // getTabAt(0) would return null.
        setupViewPager(mViewPager);

        //Views and Setup//
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
        // The adapter supplies no page titles, so the tab labels are set by position: 0 is
        // StoryFragment and 1 is CharacterFragment.
        tabLayout.getTabAt(0).setText("Story");
        tabLayout.getTabAt(1).setText("Character");

        //BottomNavigationView//
        BottomNavigationView bottomNavigationView=(BottomNavigationView)findViewById(R.id.bottomNavView_Bar);
        // Item 0 is this screen's own entry. Returning false below keeps this check on it.
        bottomNavigationView.getMenu().getItem(0).setChecked(true);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // There is no case for ic_local, so tapping this screen's own item starts nothing.
                switch (item.getItemId()){
                    case R.id.ic_home:
                        Intent intent=new Intent(MainActivity.this,HomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        break;
                    case R.id.ic_group:
                        Intent intent2=new Intent(MainActivity.this,DMActivity.class);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent2);
                        break;
                    case R.id.ic_groupadd:
                        Intent intent3=new Intent(MainActivity.this,CommunityActivity.class);
                        intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent3);
                        break;
                    case R.id.ic_person:
                        Intent intent4=new Intent(MainActivity.this,ProfileActivity.class);
                        intent4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent4);
                        break;
                }
                return false;
            }
        });
    }
    //bottom_tab_bar//
    private void setupViewPager(ViewPager viewPager) {
        // The fragment order here fixes the page order, and therefore which tab label belongs to
        // which fragment.
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new StoryFragment());
        adapter.addFragment(new CharacterFragment());

        viewPager.setAdapter(adapter);
    }
}
