/*
 * Hosts a two-page ViewPager: a GameVideoFragment that plays the passed list of works, and a
 * PersonInfoFragment for the author of the work at the starting position. parseIntent reads the
 * "input_type" extra to decide which extra fields go into the VideoPlayerControllerBean given to
 * the video fragment. RxBus carries both directions of paging: a MainPageChangeEvent switches
 * pages, and selecting a page posts a PauseVideoEvent. Back on the profile page returns to the
 * video, while back on the video page returns the fragment's list, position and page to the caller
 * with RESULT_OK.
 */
package com.galsavan.superrecord.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.adapter.CommPagerAdapter;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.MainPageChangeEvent;
import com.galsavan.superrecord.bean.PauseVideoEvent;
import com.galsavan.superrecord.bean.UserWorkListBean;
import com.galsavan.superrecord.bean.VideoPlayerControllerBean;
import com.galsavan.superrecord.fragment.GameVideoFragment;
import com.galsavan.superrecord.fragment.PersonInfoFragment;
import com.galsavan.superrecord.utils.RxBus;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class GameCircleActivity extends BaseActivity implements View.OnClickListener {
    public static final String INPUT_TYPE_KEY = "input_type";


    /**
     * Input types 101 to 107 decide which extras parseIntent reads. Only 103 adds a search query,
     * and only 104 adds a type and uid. Types 102 and 104 default the page to 1, and the others
     * default it to 0.
     */
    public static final int INPUT_TYPE_101 = 101;

    public static final int INPUT_TYPE_102 = 102;

    public static final int INPUT_TYPE_103 = 103;

    public static final int INPUT_TYPE_104 = 104;

    public static final int INPUT_TYPE_105 = 105;

    public static final int INPUT_TYPE_106 = 106;

    public static final int INPUT_TYPE_107 = 107;

    private int inputType;

    /**
     * This is the list read from the "list" extra, handed to the video fragment with the start
     * position.
     */
    public ArrayList<UserWorkListBean> workList;
    private String searchQuery = "";
    private String videoType;
    private String ownerUid;
    private int position, page;
    private VideoPlayerControllerBean playerController;

    private CommPagerAdapter pagerAdapter;

    private List<Fragment> fragments = new ArrayList<>();
    public int selectedPosition = 0;

    private GameVideoFragment videoFragment;
    private PersonInfoFragment personInfoFragment;
    private ViewPager viewPager;
    private ImageView closeButton;
    private Subscription pageChangeSubscription;


    private void parseIntent() {
        final Intent intent = getIntent();
        // A missing input type is treated as 101.
        inputType = intent.getIntExtra(INPUT_TYPE_KEY, INPUT_TYPE_101);
        workList = intent.getParcelableArrayListExtra("list");
        // The default of -1 is never safe: init calls workList.get(position), so callers must
        // supply both "list" and a valid "position".
        position = intent.getIntExtra("position", -1);

        playerController = new VideoPlayerControllerBean();
        playerController.setInputType(inputType);
        switch (inputType) {
            case INPUT_TYPE_101:
                page = intent.getIntExtra("page", 0);
                // The page value is stored through setPageSize.
                playerController.setPageSize(page);
                break;
            case INPUT_TYPE_102:
                page = intent.getIntExtra("page", 1);
                playerController.setPageSize(page);
                break;
            case INPUT_TYPE_103:
                page = intent.getIntExtra("page", 0);
                playerController.setPageSize(page);
                // This is the search query for type 103.
                searchQuery = intent.getStringExtra("query");
                playerController.setSearchText(searchQuery);
                break;
            case INPUT_TYPE_104:
                page = intent.getIntExtra("page", 1);
                playerController.setPageSize(page);
                // Type 104 also carries a video type and an owner uid.
                videoType = intent.getStringExtra("type");
                playerController.setType(videoType);
                ownerUid = intent.getStringExtra("uid");
                playerController.setUid(ownerUid);
                break;
            case INPUT_TYPE_105:
                page = intent.getIntExtra("page", 0);
                playerController.setPageSize(page);
                break;
            case INPUT_TYPE_106:
                page = intent.getIntExtra("page", 0);
                playerController.setPageSize(page);
                break;
            case INPUT_TYPE_107:
                page = intent.getIntExtra("page", 0);
                playerController.setPageSize(page);
                break;
        }
    }

    private void onMainPageChange(MainPageChangeEvent event) {
        if (viewPager != null) {
            viewPager.setCurrentItem(event.getPage());
        }
    }

    @Override
    public void init() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .fitsSystemWindows(false)
                .init();
        parseIntent();
        viewPager = findViewById(R.id.viewPager);
        closeButton = findViewById(R.id.close_btn);
        closeButton.setOnClickListener(this);

        videoFragment = GameVideoFragment.newInstance(playerController, workList, position);
        // The profile is built once from the starting work's member id, converted to a string by
        // concatenation.
        personInfoFragment = PersonInfoFragment.newInstance("" + workList.get(position).getMember_id(), false);

        fragments.add(videoFragment);
        fragments.add(personInfoFragment);

        List<String> titles = new ArrayList<>();
        // There is one empty title per fragment.
        titles.add("");
        titles.add("");
        pagerAdapter = new CommPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);

        // The subscription is kept so onDestroy can unsubscribe, which stops bus events reaching
        // this activity after it is destroyed.
        pageChangeSubscription = RxBus.getInstance().toObservable(MainPageChangeEvent.class)
                .subscribe(this::onMainPageChange);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // onBackPressed reads this to choose between paging back and closing.
                selectedPosition = position;
                if (position == 0) {
                    ImmersionBar.with(GameCircleActivity.this)
                            .statusBarColor(R.color.transparent)
                            .statusBarDarkFont(true)
                            .fitsSystemWindows(false)
                            .init();
                    // Page 0 posts PauseVideoEvent(true) and page 1 posts false. The status-bar
                    // setup is the same for both pages.
                    RxBus.getInstance().post(new PauseVideoEvent(true));
                } else if (position == 1) {
                    ImmersionBar.with(GameCircleActivity.this)
                            .statusBarColor(R.color.transparent)
                            .statusBarDarkFont(true)
                            .fitsSystemWindows(false)
                            .init();
                    RxBus.getInstance().post(new PauseVideoEvent(false));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_game_circle;
    }

    @Override
    protected void onDestroy() {
        if (pageChangeSubscription != null) {
            pageChangeSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back on the profile page returns to the video instead of closing.
        if (selectedPosition == 1) {
            viewPager.setCurrentItem(0);
        } else {
            final Intent data = new Intent();
            if (videoFragment != null) {
                // The cast requires getVideoList to return an ArrayList. This hands the caller the
                // fragment's current list, position and page so it can resume from the same place.
                data.putExtra("list", (ArrayList) videoFragment.getVideoList());
                data.putExtra("position", videoFragment.getCurrentPosition());
                data.putExtra("page", videoFragment.getPageSize());
            }

            setResult(RESULT_OK, data);
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                onBackPressed();
                break;
        }
    }
}
