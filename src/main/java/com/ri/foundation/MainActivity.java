/*
 * Hosts one WebView that loads HOME_URL behind a splash layout and a swipe-to-refresh wrapper, and
 * keeps a shared AlertDialog, internetDlg, in step with connectivity. onCreate inflates
 * MainBinding, then initializeLogic sets up the WebView, its clients and the refresh listener,
 * starts the default-network callback and schedules the splash fade. Page finishes, the end of the
 * splash fade, network loss and the back key all lead into showNoInternetDialog. That method
 * builds either a retry/exit dialog or an exit confirmation, depending on connectivity at that
 * moment. File-chooser requests wait in filePathCallback until onActivityResult answers them.
 */
package com.ri.foundation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class MainActivity extends AppCompatActivity {

	/**
	 * Base page loaded at start, and the only origin whose WebView permission requests are granted
	 * in onPermissionRequest.
	 */
	private static final String HOME_URL = "https://webapp.example";

	private MainBinding binding;
	private AlertDialog.Builder alertBuilder;
	/**
	 * Single dialog shared by the page-finish handler, the network callback and the button
	 * handlers; showNoInternetDialog replaces it with each new build, and its isShowing() state is
	 * what stops duplicates.
	 */
	public AlertDialog internetDlg;
	/**
	 * Pending answer for the page's file input, set in onShowFileChooser and consumed and cleared
	 * in onActivityResult; a second request before an answer overwrites it.
	 */
	private ValueCallback<Uri[]> filePathCallback;
	/**
	 * Kept so onDestroy can unregister the callback registered in startNetworkMonitoring; stays
	 * null below API 24.
	 */
	private ConnectivityManager.NetworkCallback networkCallback;

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		
		// The binding must exist before initialize and initializeLogic, which both reach views
		// through it; inflate throws IllegalStateException if the main layout lacks a required
		// view.
		binding = MainBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		initialize(_savedInstanceState);
		initializeLogic();
	}

	private void initialize(Bundle _savedInstanceState) {
		alertBuilder = new AlertDialog.Builder(this);

		binding.webview1.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        // আপনি এখানে আপনার ওয়েবসাইটের নিজস্ব লোডিং ইন্ডিকেটর দেখাতে পারেন
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                    }
                });
	}

	private void initializeLogic() {
		// ১. পারমিশন চেক (Android 6.0+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // requestPermissions returns at once, so setup continues while the system prompt is
            // open; 101 is this prompt's request code.
            if (checkSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 101);
            }
        }
        // Started before the first load, so on API 24 and above a drop during the initial page
        // load already raises the dialog.
        startNetworkMonitoring();

        // ২. ওয়েবভিউ সেটিংস
        binding.webview1.getSettings().setJavaScriptEnabled(true);
        binding.webview1.getSettings().setDomStorageEnabled(true);
        binding.webview1.getSettings().setDatabaseEnabled(true);
        binding.webview1.getSettings().setLoadsImagesAutomatically(true);

        binding.webview1.getSettings().setAllowFileAccess(true); 
        binding.webview1.getSettings().setAllowContentAccess(true);

        // জুম কন্ট্রোল
        binding.webview1.getSettings().setBuiltInZoomControls(false);
        binding.webview1.getSettings().setDisplayZoomControls(false);
        // A wide viewport with overview mode fits the page to the screen width; pinch zoom stays
        // enabled while the on-screen zoom buttons are hidden.
        binding.webview1.getSettings().setLoadWithOverviewMode(true);
        binding.webview1.getSettings().setUseWideViewPort(true);
        binding.webview1.getSettings().setSupportZoom(true);

        // ক্যাশ মোড
        binding.webview1.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);

        // স্ক্রল বার সেটিংস
        binding.webview1.setHorizontalScrollBarEnabled(false);
        binding.webview1.setVerticalScrollBarEnabled(true);

        // ৩. পেজ লোড শেষে রিফ্রেশ বন্ধ ও ইন্টারনেট চেক
        binding.webview1.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded back into this WebView and true is returned, so links
                // never leave the app for an external browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                // Ends the swipe-refresh spinner started by onRefresh or by any reload.
                binding.swiperefresh1.setRefreshing(false);

                // স্প্ল্যাশ দেখানো অবস্থায় না থাকলে ইন্টারনেট চেক করা
                LinearLayout layoutSplash = findViewById(R.id.layout_splash);
                // While the splash is still visible the check is skipped, because the splash
                // fade's end action runs its own check; after that, each finished page either
                // raises the dialog when offline or dismisses one still showing once online.
                if (layoutSplash == null || layoutSplash.getVisibility() != View.VISIBLE) {
                    if (!isNetworkAvailable()) {
                        showNoInternetDialog();
                    } else if (internetDlg != null && internetDlg.isShowing()) {
                        internetDlg.dismiss();
                    }
                }
			}
        });

        // ৪. WebChromeClient (ক্যামেরা পারমিশন ও ফাইল চুজার)
        binding.webview1.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Uri origin = request.getOrigin();
                    Uri home = Uri.parse(HOME_URL);
                    if (origin != null
                            && home.getScheme() != null && home.getScheme().equalsIgnoreCase(origin.getScheme())
                            && home.getHost() != null && home.getHost().equalsIgnoreCase(origin.getHost())
                            && home.getPort() == origin.getPort()) {
                        // Grants every resource in the request at once; any other origin gets a
                        // full denial.
                        request.grant(request.getResources());
                    } else {
                        request.deny();
                    }
                }
            }
            
            @Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                    // The page waits for this callback; onActivityResult answers it.
                    MainActivity.this.filePathCallback = filePathCallback;
                    // The intent built from the page's chooser parameters is started with request
                    // code 102; returning true tells WebView the callback will be answered later.
                    startActivityForResult(fileChooserParams.createIntent(), 102);
                    return true;
                }
        });

        // ৫. সোয়াইপ করে রিফ্রেশ
        binding.swiperefresh1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner shown by this gesture is cleared in onPageFinished once the reload
                // completes.
                binding.webview1.reload();
            }
        });


        // সাইট লোড করুন
        binding.webview1.loadUrl(HOME_URL);
        
        // ৩ সেকেন্ড পর স্প্ল্যাশ হাইড করার কোড
                    new Handler().postDelayed(new Runnable() {
                @Override
                    public void run() 
			{
                    // Runs 3000 ms after setup on the main thread's looper, then fades the splash
                    // over 500 ms, so the splash is gone about 3.5 s after launch and only then is
                    // connectivity checked here.
                    final LinearLayout layoutSplash = findViewById(R.id.layout_splash);
                    if (layoutSplash != null) {
                            layoutSplash.animate().alpha(0f).setDuration(500).withEndAction(new Runnable() {
                                @Override
                                public void run() 
									{
                                    // GONE, not just transparent, so onPageFinished sees the
                                    // splash as hidden and starts its own checks.
                                    layoutSplash.setVisibility(View.GONE);
				    if (!isNetworkAvailable()) 
                                    {
                                    showNoInternetDialog();
                                    }
                                }
                            });
                        }
                    }
                     }, 3000);
	}

	@Override
    public void onBackPressed() 
	{
        // Walks back through the WebView history first; at the first page the dialog acts as an
        // exit confirmation when online, or as the retry/exit prompt when offline.
        if (binding.webview1.canGoBack()) 
		{
            binding.webview1.goBack();
        } 
		else 
		{
                    showNoInternetDialog();
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 102 is the code used in onShowFileChooser; other results go only to the superclass.
		if (requestCode == 102 && filePathCallback != null) {
			// null (a cancelled pick) still answers the page, so its next file input works.
			Uri picked = resultCode == RESULT_OK && data != null ? data.getData() : null;
			// Only getData() is read, so the page receives an array of at most one Uri.
			filePathCallback.onReceiveValue(picked != null ? new Uri[]{picked} : null);
			filePathCallback = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistered here, or each recreated activity would leave its callback behind.
		if (networkCallback != null) {
			((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
			// Cleared so the same callback is never unregistered twice.
			networkCallback = null;
		}
		super.onDestroy();
	}

	public void _internet_dialog() {
		// Public entry point that simply delegates to showNoInternetDialog.
		showNoInternetDialog();
	}


            // ২. ইন্টারনেট কানেকশন চেক
	public boolean isNetworkAvailable() {
                    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    // True only when an active network exists and reports connected; a null from
                    // getActiveNetworkInfo, meaning no active network, gives false.
                    return activeNetwork != null && activeNetwork.isConnected();
                }


                // ৩. ইন্টারনেট মনিটরিং (লাইভ ট্র্যাকিং)
	public void startNetworkMonitoring() 
		{
                    // registerDefaultNetworkCallback needs API 24, so below that there is no live
                    // monitoring and only the page-finish and splash checks run.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        if (cm != null) {
                            // The callback is stored in networkCallback in the same statement, so
                            // onDestroy can unregister it.
                            cm.registerDefaultNetworkCallback(networkCallback = new ConnectivityManager.NetworkCallback() {
                                @Override
                                public void onAvailable(Network network) {
                                    super.onAvailable(network);
                                    // ConnectivityManager calls these callbacks off the main
                                    // thread, so dialog and WebView work is posted to the UI
                                    // thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // চেক: ডায়ালগটি কি ওপেন অবস্থায় আছে?
                                            if (internetDlg != null && internetDlg.isShowing()) {
                                                TextView btnYes = internetDlg.findViewById(R.id.btn_yes);

                                                // শুধু "আবার চেষ্টা করুন" ডায়ালগ হলে বন্ধ করে রিলোড করা
                                                if (btnYes != null && btnYes.getText().toString().contains("চেষ্টা")) {
                                                    internetDlg.dismiss(); 
                                                    binding.webview1.reload(); 
                                                    Toast.makeText(MainActivity.this, "\u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u09b8\u0982\u09af\u09cb\u0997 \u09aa\u09c1\u09a8\u09b0\u09be\u09df \u09b8\u09cd\u09a5\u09be\u09aa\u09bf\u09a4 \u09b9\u09df\u09c7\u099b\u09c7!", Toast.LENGTH_SHORT).show(); 
                                                }
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onLost(Network network) {
                                    super.onLost(network);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // showNoInternetDialog returns early while a dialog is
                                            // showing, so repeated losses do not stack dialogs.
                                            showNoInternetDialog();
                                        }
                                    });
                                }
                            });
                        }
                    }
                }

                // ৪. ডায়ালগ শো ফাংশন
    public void showNoInternetDialog() {
		Typeface tf;
                    // ১. যদি ডায়ালগ আগে থেকেই শো করে তবে নতুন করে তৈরি করবে না
                    if (internetDlg != null && internetDlg.isShowing()) {
                        return;
                    }

                    // ২. ডায়ালগ ভিউ সেট করা
                    View view = getLayoutInflater().inflate(R.layout.exit_dialog, null); // আপনার exit_dialog ফাইলটি ব্যবহার করুন

                    // A fresh dialog is built on each call; the field is only replaced once the
                    // previous dialog is no longer showing.
                    internetDlg = new AlertDialog.Builder(MainActivity.this).create();
                    internetDlg.setView(view);
                    // Not cancelable, so the back key and outside touches cannot close it; only
                    // the buttons, onPageFinished or onAvailable dismiss it.
                    internetDlg.setCancelable(false);

                    if (internetDlg.getWindow() != null) {
                        // A transparent window background lets the rounded green drawable on
                        // dialog_bg show its corners instead of the default dialog frame.
                        internetDlg.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
                        internetDlg.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
                    }
                    internetDlg.show();

                    // ৩. বক্সের সাইজ সেট করা (স্ক্রিনের ৮৫% width)
                    int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);
                    // Width is 85 percent of the screen width truncated to int, e.g. 1080 px gives
                    // 918 px and 720 px gives 612 px; it is applied to the window after show().
                    if (internetDlg.getWindow() != null) {
                        internetDlg.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
                    }

                    // ৪. গোলাকার বক্স ও গ্রীন থিম
                    LinearLayout mainLayout = view.findViewById(R.id.dialog_bg); 
                    if (mainLayout != null) {
                        GradientDrawable drawable = new GradientDrawable();
                        drawable.setColor(Color.parseColor("#018E49")); // গ্রীন থিম
                        drawable.setCornerRadius(50); // বক্সের কোণ গোলাকার
                        mainLayout.setBackground(drawable);
                    }

                    // ৫. টেক্সটভিউ এবং বাটন খুঁজে বের করা
                    TextView titleTv = view.findViewById(R.id.txt_title);
                    TextView msgTv = view.findViewById(R.id.txt_msg);
                    TextView btnYes = view.findViewById(R.id.btn_yes);
                    TextView btnNo = view.findViewById(R.id.btn_no);
                    ImageView imgIcon = view.findViewById(R.id.img_icon);

                    // ৬. ফন্ট সেট করা (AdorshoLipi)
                    try {
                        // createFromAsset throws when the asset is absent, so the font is tried
                        // under fonts/ first, then at the asset root, then Typeface.DEFAULT, which
                        // leaves tf non-null.
                        tf = android.graphics.Typeface.createFromAsset(getAssets(), "fonts/adorsho.ttf");
                    } catch (Exception e) {
                        try {
                            tf = android.graphics.Typeface.createFromAsset(getAssets(), "adorsho.ttf");
                        } catch (Exception e2) {
                            tf = android.graphics.Typeface.DEFAULT;
                        }
                    }

                    // ইন্টারনেট আছে কি নেই সেই অনুযায়ী লেখা ও আইকন সেট করবে
                    final boolean hasInternetAtStart = isNetworkAvailable();

                    // Connectivity is sampled once, just above, and fixes both the texts and the
                    // button actions for this dialog's lifetime; a dialog built offline keeps its
                    // retry behaviour even after the network returns, until a new one is built.
                    if (!hasInternetAtStart) {
                        // ইন্টারনেট ছাড়া
                        if (imgIcon != null) imgIcon.setImageResource(R.drawable.no_internet_icon); // আপনার আইকন
                        if (titleTv != null) titleTv.setText("ইন্টারনেট সংযোগ নেই!");
                        if (msgTv != null) msgTv.setText("\u0985\u09a8\u09c1\u0997\u09cd\u09b0\u09b9 \u0995\u09b0\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u09ae\u09cb\u09ac\u09be\u0987\u09b2 \u09a1\u09be\u099f\u09be \u09ac\u09be \u0993\u09df\u09be\u0987\u09ab\u09be\u0987 \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c1\u09a8 \u098f\u09ac\u0982 \u0986\u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09c1\u09a8\u0964");
                        if (btnYes != null) btnYes.setText("আবার চেষ্টা করুন");
                        if (btnNo != null) btnNo.setText("বাহির হোন");
                    } else {
                        // ইন্টারনেট থাকা অবস্থায় বের হওয়ার অপশন (যদি ব্যাক প্রেস করা হয়)
                        if (imgIcon != null) imgIcon.setImageResource(R.drawable.singout);
                        if (titleTv != null) titleTv.setText("বের হতে চান?");
                        if (msgTv != null) msgTv.setText("আপনি কি অ্যাপ থেকে বের হতে চান?");
                        if (btnYes != null) btnYes.setText("হ্যাঁ");
                        if (btnNo != null) btnNo.setText("না");
                    }

                    // ফন্ট প্রয়োগ করা
                    if (tf != null) {
                        if (titleTv != null) titleTv.setTypeface(tf);
                        if (msgTv != null) msgTv.setTypeface(tf);
                        if (btnYes != null) btnYes.setTypeface(tf);
                        if (btnNo != null) btnNo.setTypeface(tf);
                    }

                    // ৭. বাটন ডিজাইন
                    // ডিফল্ট রঙ 
                    GradientDrawable drawRed = new GradientDrawable();
                    drawRed.setColor(Color.parseColor("#D32F2F")); // ✅ হালকা গাঢ় লাল
                    drawRed.setCornerRadius(30);

                    if (btnYes != null) {
                        btnYes.setBackground(drawRed);
                        btnYes.setTextColor(Color.parseColor("#FFFFFF")); // ✅ সাদা
                    }

                    GradientDrawable drawWhite = new GradientDrawable();
                    drawWhite.setColor(Color.parseColor("#FFFFFF")); // ✅ সাদা
                    drawWhite.setCornerRadius(30);

                    if (btnNo != null) {
                        // The margin code below casts btn_no's layout params to
                        // LinearLayout.LayoutParams, so its parent in exit_dialog must be a
                        // LinearLayout; the 20 is raw pixels, not dp.
                        btnNo.setBackground(drawWhite);
                        btnNo.setTextColor(Color.parseColor("#018E49")); // ✅ গাঢ় সবুজ টেক্সট
                        
                        // ১. লেআউট প্যারামিটার নিয়ে আসা
                                android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) btnNo.getLayoutParams();
                            
                        // ২. বাম পাশে ২০ পিক্সেল মার্জিন
                        params.setMargins(20, 0, 0, 0);
                            
                        // ৩. ভিউতে আবার সেট করে দেওয়া
                        btnNo.setLayoutParams(params);
                    }

                    // ৮. বাটন অ্যাকশন
                    if (btnYes != null) {
                        // In the offline variant each tap rechecks connectivity, dismissing and
                        // reloading once online or showing a toast otherwise; in the online
                        // variant it calls finishAffinity, finishing this activity and those below
                        // it in the task that share its affinity.
                        btnYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!hasInternetAtStart) {
                                    // নেট খুঁজবে
                                    if (isNetworkAvailable()) {
                                        if (internetDlg != null) internetDlg.dismiss(); // নেট আসলে ডায়ালগ হাইড
                                        binding.webview1.reload(); // নেট আসলে অটো রিলোড
                                    } else {
                                        // নেট না আসলে একটি মেসেজ দিবে
                                        android.widget.Toast.makeText(MainActivity.this, "\u098f\u0996\u09a8\u09cb \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u09b8\u0982\u09af\u09cb\u0997 \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df\u09a8\u09bf!", android.widget.Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                            // ইন্টারনেট থাকা অবস্থায় বের হওয়ার জন্য
                                    finishAffinity();
                                }
                            }
                        });
                    }

                    if (btnNo != null) {
                        // Exits through finishAffinity in the offline variant and only dismisses
                        // in the online variant, so declining the exit prompt returns to the page.
                        btnNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!hasInternetAtStart) {
                                    // নেট নাই থাকলে: 'বাহির হোন' চাপলে অ্যাপ বন্ধ হবে
                                    finishAffinity();
                                } else {
                                    // নেট থাকলে: 'না' চাপলে ডায়ালগ কেবল বন্ধ হবে
                                    if (internetDlg != null) internetDlg.dismiss();
                                }
                            }
                        });
                    }
                }
}
