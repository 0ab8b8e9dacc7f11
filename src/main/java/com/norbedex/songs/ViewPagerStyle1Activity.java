/*
 * Hosts the downloads screen: a two-page ViewPager whose two tab labels and tab markers stay in
 * step however the page changes. A tap on a label shows that label's marker and moves the pager; a
 * swipe reaches the same marker change through onPageSelected. On the first launch only, a
 * full-screen overlay dialog appears, recorded by a flag in shared preferences so that later
 * launches skip it.
 */
package com.norbedex.songs;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewPagerStyle1Activity extends FragmentActivity {

    private  ViewPagerAdapter _adapter;
    private ViewPager _mViewPager;
    TextView sng,vid;
    Button bak;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The "viewpager" key reads 0 until the overlay has been shown once. commit writes 1 right
        // away, so the overlay counts as seen even after a quick exit.
        SharedPreferences over_lay=getSharedPreferences("over_lay",MODE_PRIVATE);
        int yes = over_lay.getInt("viewpager", 0);
        if(yes==0)
        {
        	showOverlay();
        	
        	SharedPreferences.Editor editor = over_lay.edit();
			 editor.putInt("viewpager", 1);
			 editor.commit();

        	
        }
        

        setContentView(R.layout.downloadslist);
        sng=(TextView)findViewById(R.id.textView1);
        vid=(TextView)findViewById(R.id.textView4);
        
    	
        setUpView();
        setTab();
        
        sng.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Label taps and onPageSelected set the same pair of visibilities, so either path
				// leaves exactly one marker visible.
				findViewById(R.id.first_tab).setVisibility(View.VISIBLE);
				findViewById(R.id.second_tab).setVisibility(View.INVISIBLE);
				_mViewPager.setCurrentItem(0);
			}
		});
        
        bak=(Button) findViewById(R.id.bback);
        bak.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        final Button menuu= (Button) findViewById(R.id.menuu);
        menuu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BaseActivity.showPopup(ViewPagerStyle1Activity.this, getApplicationContext(), menuu);
			}
		});
        vid.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				findViewById(R.id.first_tab).setVisibility(View.INVISIBLE);
				findViewById(R.id.second_tab).setVisibility(View.VISIBLE);
				_mViewPager.setCurrentItem(1);
				
			}
		});
       
    }

    private void setUpView()
    {
        _mViewPager = (ViewPager) findViewById(R.id.viewPager);    
        // Page 0 belongs to the first tab and page 1 to the second, matching the label handlers.
        _adapter = new ViewPagerAdapter(getApplicationContext(),getSupportFragmentManager());
        _mViewPager.setAdapter(_adapter);
        _mViewPager.setCurrentItem(0);
    }

    private void setTab() {
        // Swipes update the markers here, by the same switch that the label taps repeat.
        _mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                switch(position){
                case 0:
                	findViewById(R.id.first_tab).setVisibility(View.VISIBLE);
    				findViewById(R.id.second_tab).setVisibility(View.INVISIBLE);     
                    break;
 
                case 1:
                	findViewById(R.id.first_tab).setVisibility(View.INVISIBLE);
    				findViewById(R.id.second_tab).setVisibility(View.VISIBLE);     
                    break;
                }
                _mViewPager.setCurrentItem(position);
            }

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageScrollStateChanged(int position) {
				
			}
        });
    }
    /**
     * The overlay closes on a touch of its image, a touch outside it, or after 5 s, whichever
     * comes first. onTouch returns false, so the touch is not consumed.
     */
    private void showOverlay(){
    	final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.overlay_screen);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		ImageView iv = (ImageView) dialog.findViewById(R.id.overlay_image);
		iv.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dialog.dismiss();
				return false;
			}
		});
		dialog.show();
		
		// The timer still fires if a touch already closed the dialog; dismissing a closed dialog
		// has no effect.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				dialog.dismiss();

			}
		}, 5000);
    	
    }

}
