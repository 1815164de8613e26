/*
 * Shows one help article, loaded by ArticleLoader for the "articleId" intent extra, in an
 * ArticleWebView whose frame also holds a centered progress view. The loader hands a Cursor to
 * onLoadFinished, which passes it to swapCursor; that closes the previous cursor and renders the
 * first row's HTML and title. The web view stays hidden until crossfadeContent fades it in and
 * fades the progress view out. The back key and the pause, resume and stop lifecycle calls are
 * forwarded to the web view.
 */
package com.ralrolor.mobihelp.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.core.app.NavUtils;
import androidx.loader.content.Loader;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ralrolor.mobihelp.R;
import com.ralrolor.mobihelp.loader.ArticleLoader;
import com.ralrolor.mobihelp.util.PlatformUtils;
import com.ralrolor.mobihelp.util.ActivityUtils;

public class SolutionArticleActivity extends BaseActionBarActivity implements LoaderManager.LoaderCallbacks{

    private ArticleWebView webView;

    View progressView;

    private FrameLayout rootLayout;


    /**
     * The view faded in by crossfadeContent; set to the web view in onCreate and kept hidden until
     * then.
     */
    private View contentView;

    /**
     * Fade length in milliseconds, taken from the platform's short animation time.
     */
    private int animDuration;

    /**
     * Source of the article row; closed here when replaced or when the loader resets.
     */
    private Cursor cursor;

    private String articleTitle;

    WebViewClient webViewClient = new ArticleWebViewClient(this);

    /**
     * On API 12 and later, fades the content in and the progress view out over animDuration, with
     * ArticleCacheCallback listening to the progress fade; older versions swap visibility at once.
     */
    @TargetApi(12)
    final void crossfadeContent(){
        if (Build.VERSION.SDK_INT >= 12) {
            contentView.setAlpha(0f);
            contentView.setVisibility(View.VISIBLE);
            contentView.animate().alpha(1f).setDuration(animDuration).setListener(null);
            progressView.animate().alpha(0f).setDuration(animDuration).setListener(new ArticleCacheCallback(this));
        }else{
            contentView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
        }

    }


    /**
     * Does nothing unless the cursor is open and has a row; otherwise wraps the row's description
     * in a page that loads normalize.css and a script and calls correctIframe on load, then shows
     * the row's title in the action bar.
     */
    void displayArticle(){
        if(cursor != null && !cursor.isClosed() && cursor.moveToFirst()){
            String html =  cursor.getString(cursor.getColumnIndex("description"));
            // Protocol-relative URLs would not resolve without a base URL
            html = html.replaceAll("src=\"//", "src=\"http://");
            html = html.replaceAll("value=\"//", "value=\"http://");
            articleTitle = cursor.getString(cursor.getColumnIndex("title"));
            webView.loadDataWithBaseURL(null, "<!DOCTYPE html>  <html><head><link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_res/raw/normalize.css\"/><script src='file:///mobihelp_assets/mobihelp_hacks.js'></script>"+
                    "</head><body " +
                    "onload='correctIframe()'"+
                    ">"+html+"</body></html>","text/html","utf-8",null);
            getSupportActionBar().setTitle(articleTitle);
        }
    }

    /**
     * Closes the cursor it replaces before taking the new one, then redraws; a null cursor leaves
     * the page as it was.
     */
    public void swapCursor(Loader loader,Cursor data){
        if(cursor != null && !cursor.isClosed()){cursor.close();}
        this.cursor = data;
        displayArticle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        if(!intent.hasExtra("articleId")){
            Toast.makeText(this, R.string.mobihelp_message_failed_to_load_solution_article, Toast.LENGTH_SHORT).show();
            finish();
        }

        Bundle args = new Bundle();
        args.putString("articleId", intent.getStringExtra("articleId"));

        // Loader id 0, with the article id as argument; onCreateLoader builds the ArticleLoader
        // from it.
        getSupportLoaderManager().initLoader(0,args,this);

        LayoutInflater inflater = LayoutInflater.from(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        FrameLayout.LayoutParams wvParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The progress view is added, centered, to the web view's own frame, and that frame
        // becomes the full-screen content view.
        progressView = inflater.inflate(R.layout.mobihelp_progressbar, null);
        webView = new ArticleWebView(this);
        webView.setWebViewClient(webViewClient);
        rootLayout = webView.getLayout();



        rootLayout.addView(progressView,params);
        setContentView(rootLayout,wvParams);

        ActivityUtils.setActivityTitle(this,R.string.mobihelp_activity_title_solution_article);
        ActivityUtils.setupActionBar(this);

        // Restores the web view's state after recreation.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        }

        // Hidden until crossfadeContent shows it.
        contentView = webView;
        contentView.setVisibility(View.GONE);
        animDuration =
                getResources().getInteger(android.R.integer.config_shortAnimTime);

    }

    @Override
    public Loader onCreateLoader(int type, Bundle args){
        return new ArticleLoader(this,args.getString("articleId"));
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the web view's own history and is consumed there; only when there is no
        // history does the activity handle it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canNavigateBack()) {
            webView.navigateBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onLoadFinished(Loader loader, Object data) {
        swapCursor(loader,(Cursor)data);
    }

    /**
     * Closes the cursor when the loader's data is reset and drops the reference.
     */
    @Override
    public void onLoaderReset(Loader loader) {
        cursor.close();
        cursor = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if(item.getItemId() == android.R.id.home){
            if (NavUtils.getParentActivityName(this) == null) {
                super.onBackPressed();
            } else {
                NavUtils.navigateUpFromSameTask(this);
            }

            return true;
        }else{
            return super.onOptionsItemSelected(item);
        }
    }


    @TargetApi(11)
    @Override
    public void onPause() {
        super.onPause();
        // Uses onPause where PlatformUtils reports support, otherwise the legacy pause if that is
        // supported; onResume resumes only in the first case.
        if(PlatformUtils.supportsWebViewPause()){
          webView.onPause();
        }else if(PlatformUtils.supportsLegacyWebViewPause()){
          webView.pauseLegacy();
        }

    }

    @TargetApi(11)
    @Override
    public void onResume() {
        super.onResume();
        if(PlatformUtils.supportsWebViewPause()){
          webView.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any page load once the activity is no longer visible.
        webView.stopLoading();
    }
}
