/*
 * Base activity that inflates a shared layout holding a title bar, back button, progress bar, a
 * custom-content area and a frame area, and lets subclasses fill those areas through
 * setcustomLayout, addFrameView, setTitle and setTitleRightView. onCreate must run first, because
 * every helper uses the view fields that findViews assigns after setContentView. Hiding and
 * showing the title share the _titletoggled and _animIntervalLock flags. titleFadeout plays an
 * animation on the frame area, then a worker thread posts one message to a UI-thread Handler that
 * moves the title and frame area and resizes the root layout; titleFadeIn does the reverse.
 */
package expression.app.ylongly7.com.expressionmaker.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import expression.app.ylongly7.com.expressionmaker.R;

//需要有标题返回栏的话继承此类
public class BaseTitledActivity extends FragmentActivity {
    private TextView _titletv;
    public LinearLayout _customlytparentt;
    private View _cucstomView;
    private RelativeLayout _title, _title_right;
    private ScrollView _scrollviewContainer;
    private FrameLayout _viewContainer;
    private RelativeLayout rootview, waitView;
    /**
     * True while the title is hidden: titleFadeout only acts when it is false and titleFadeIn only
     * when it is true, so each call toggles at most once.
     */
    private boolean _titletoggled = false;
    /**
     * ANIM_TIME is the base unit in milliseconds: the slide runs 5 times it (500 ms) and the alpha
     * fade 2 times it (200 ms).
     */
    private int ANIM_PRECISION = 1, ANIM_TIME = 100;//ms
    private boolean isprocessTileFade = false;
    /**
     * While true, both titleFadeout and titleFadeIn return at once without animating.
     */
    private boolean _animIntervalLock = false;
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_base);
        // The view lookups only succeed after act_base is inflated by setContentView.
        findViews();
    }

    private void findViews() {
        _titletv = (TextView) findViewById(R.id.act_base_title_tv);
        _customlytparentt = (LinearLayout) findViewById(R.id.act_base_customlyt);
        _viewContainer = (FrameLayout) findViewById(R.id.act_base_viewcontainer);
        _title = (RelativeLayout) findViewById(R.id.act_base_title);
        rootview = (RelativeLayout) findViewById(R.id.root);
        _title_right = (RelativeLayout) findViewById(R.id.act_base_title_right_container);
        ((ImageView) findViewById(R.id.imageView2)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    public ScrollView getContainer() {
        return _scrollviewContainer;
    }

    public void titleFadeOut() {

    }

    public void addOnScrollEvent() {
        // Replaces any touch listener already on the scroll view, so calling this twice leaves one
        // listener.
        _scrollviewContainer.setOnTouchListener(new View.OnTouchListener() {
            float y1, y2;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    y1 = event.getY();
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    y2 = event.getY();
                    // A finger that ends higher than it started (for example down at 300, up at
                    // 120) counts as scrolling up and hides the title; equal or lower positions
                    // show it.
                    if (y2 < y1) {
                        titleFadeOut();
                    } else {
                        titleFadeIn();
                    }
                    return true;
                }
                // Other actions such as ACTION_MOVE are not consumed.
                return false;
            }
        });
    }

    private void modifyChildViewHeight(View v) {
        // Views inflated with a null parent get no layout params from their XML root, so each
        // child is forced to fill the LinearLayout in both directions.
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void setcustomLayout(int resid) {
        View view = LayoutInflater.from(this).inflate(resid, null);
        // Adds rather than replaces, so repeated calls stack views; removeCustomView clears them.
        _customlytparentt.addView(view);
        this.modifyChildViewHeight(view);
    }

    public void removeCustomView() {
        _customlytparentt.removeAllViews();
    }

    public void addFrameView(View v) {
        _viewContainer.addView(v);
    }

    public void addFrameView(int id) {
        View view = LayoutInflater.from(this).inflate(id, null);
        _viewContainer.addView(view);
    }

    public void clearFrameView() {
        _viewContainer.removeAllViews();
    }

    public void setcustomLayout(View view) {
        _customlytparentt.addView(view);
        this.modifyChildViewHeight(view);
    }

    public void setTitle(String title) {
        this._titletv.setText(title);
    }

    /**
     * Each call inflates a new view into the right-hand title container and attaches the listener
     * to that view's root, so calls accumulate.
     */
    public void setTitleRightView(int lytsid, View.OnClickListener listener) {
        View view = this.getLayoutInflater().inflate(lytsid, null);
        _title_right.addView(view);
        view.setOnClickListener(listener);
    }

    public void setTitle(int id) {
        this._titletv.setText(this.getResources().getString(id));
    }

    public View getCustomView() {
        return _cucstomView;
    }

    /**
     * Static helper that hides the list's selection highlight and its dividers.
     */
    public static void setListViewSelector(ListView listview) {
        listview.setSelector(R.drawable.empty);
        listview.setDividerHeight(0);
    }

    public void titleFadeout() {
        if (_animIntervalLock) {
            return;
        }
        if (!_titletoggled) {
            final int height = _title.getHeight();
            final int contheight = rootview.getHeight();
            // Slides the frame area up by the title height; with a 80 px title it moves from 0 to
            // -80.
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -height);
            animation.setDuration(ANIM_TIME * 5);
            // With false, each child animation keeps its own interpolator while both play
            // together.
            AnimationSet animationSet = new AnimationSet(false);//平移和渐变一起播放
            AlphaAnimation animation1 = new AlphaAnimation(0, 1);
            animation1.setDuration(ANIM_TIME * 2);
            animationSet.addAnimation(animation);
            animationSet.addAnimation(animation1);
            _viewContainer.startAnimation(animationSet);

            // A Handler built with no Looper binds to the creating thread, so handleMessage runs
            // on the UI thread where views may be changed.
            final Handler h = new Handler() {
                // The cast requires rootview's parent to supply FrameLayout params.
                FrameLayout.LayoutParams lyps = (FrameLayout.LayoutParams) rootview.getLayoutParams();

                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Skips the update when the frame area already sits at Y 0, the position this
                    // message would set.
                    if (_viewContainer.getY() == 0) {
                        return;
                    }
                    _title.setY(msg.arg1);
                    _viewContainer.setY(msg.arg2);
                    // what carries the new root height: with a 80 px title and a 1000 px root, the
                    // title moves to -80, the frame area to 0 and the root grows to 1080.
                    lyps.height = msg.what;
                    rootview.setLayoutParams(lyps);
                    Log.i("HHHHH", rootview.getHeight() + "  " + msg.what);
                };
            };
            // The worker thread only builds and sends one message; all view changes happen in the
            // Handler.
            new Thread(new Runnable() {
                int times = 0;

                @Override
                public void run() {
                    Message message = new Message();
                    message.arg1 = -height;
                    message.arg2 = 0;
                    message.what = contheight + height;
                    h.sendMessage(message);
                    _titletoggled = true;
                }
            }).start();
        }
    }

    public void titleFadeIn() {
        if (_animIntervalLock) {
            return;
        }
        if (_titletoggled) {
            final int height = _title.getHeight();
            final int contheight = rootview.getHeight();
            // Slides the frame area down by the title height, the reverse of titleFadeout.
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, height);
            animation.setDuration(ANIM_TIME * 5);
            AnimationSet animationSet = new AnimationSet(false);//平移和渐变一起播放

            AlphaAnimation animation1 = new AlphaAnimation(0, 1);
            animation1.setDuration(ANIM_TIME * 2);
            animationSet.addAnimation(animation);
            animationSet.addAnimation(animation1);
            _viewContainer.startAnimation(animationSet);

            final Handler h = new Handler() {
                FrameLayout.LayoutParams lyps = (FrameLayout.LayoutParams) rootview.getLayoutParams();

                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Skips the update when the title already sits at Y 0, which is where this
                    // message would put it.
                    if (_title.getY() == 0) {
                        return;
                    }
                    _title.setY(msg.arg1);
                    _viewContainer.setY(msg.arg2);
                    lyps.height = msg.what;
                    rootview.setLayoutParams(lyps);
                    Log.i("HHHHH2", rootview.getHeight() + "");
                };
            };
            new Thread(new Runnable() {
                int times = 0;

                @Override
                public void run() {
                    Message message = new Message();
                    message.arg1 = 0;
                    message.arg2 = height;
                    // With a 80 px title and a 1080 px root, the title returns to 0, the frame
                    // area moves to 80 and the root shrinks to 1000.
                    message.what = contheight - height;
                    h.sendMessage(message);
                    _titletoggled = false;
                }
            }).start();
        }
    }

    /**
     * Sets _animIntervalLock for about 100 ms: message 1 locks, then after the sleep message 0
     * unlocks, both handled on the UI thread.
     */
    private void animIntervalLock() {
        final Handler h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    _animIntervalLock = false;
                } else {
                    _animIntervalLock = true;
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                h.sendEmptyMessage(1);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                h.sendEmptyMessage(0);
            }
        }).start();
    }

    public void showWaitView() {
        // The progress bar is looked up by id on every call rather than cached.
        ProgressBar pgb = (ProgressBar) findViewById(R.id.act_base_pgb);
        pgb.setVisibility(View.VISIBLE);
    }

    public void removeWaitView() {
        ProgressBar pgb = (ProgressBar) findViewById(R.id.act_base_pgb);
        pgb.setVisibility(View.GONE);
    }

    public void scrolltoTop() {
        // Posting queues the scroll on the view's thread so it runs after pending layout work.
        _scrollviewContainer.post(new Runnable() {

            @Override
            public void run() {
                _scrollviewContainer.scrollTo(0, 0);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
        // Passing 0 for both resources turns off the transition animation.
        this.overridePendingTransition(0, 0);
        System.gc();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public Activity getActivity() {
        return this;
    }
}
