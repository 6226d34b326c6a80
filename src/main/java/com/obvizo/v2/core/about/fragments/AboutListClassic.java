/*
 * Shows one section's article as a styled HTML page in a WebView. onCreate builds the page once
 * from the section's settings through formatHtml, which fills the template's placeholders, wraps
 * iframes and strips gallery image URLs from the HTML. onStart adds the navbar height to the first
 * top padding through loadWV and installs a WebView client. That client injects a fadeIn call for
 * each gallery photo once per start, with the imagesRequested flag reset in onStop. It also sends
 * link taps to internal handling, the YouTube standalone player, a custom browser or a view
 * intent, and onActivityResult reopens the saved link when the player fails.
 */
package com.obvizo.v2.core.about.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obvizo.arannau.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.data.Settings;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registers for WebView scroll events and image-retrieval callbacks, and inherits the navbar and
 * content container from SimpleNavbarFragment.
 */
public class AboutListClassic extends SimpleNavbarFragment implements
		ObservableWebView.OnScrollChangedCallback, IDataManager.ImageListener {		
	
	private final static String TAG = AboutListClassic.class.getSimpleName();

	private ObservableWebView mWebView;
	/**
	 * Built once in onCreate; loadWV rewrites it and keeps the result, so later starts edit the
	 * already-adjusted copy.
	 */
	private String htmlContent;
	private float screenDensity;
	/**
	 * Set after the first onPageFinished injection and cleared in onStop, so photos are faded in
	 * once per start cycle.
	 */
	private boolean imagesRequested;
	/**
	 * Created in onCreate with the id-to-URL gallery map and exposed to page script in onStart.
	 */
	private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;

	/**
	 * Horizontal padding in CSS px, written into the [PADDINGLEFT] and [PADDINGRIGHT] template
	 * tokens.
	 */
	private int mPaddingLeft = 8;

	private int mPaddingRight = 8;

	private int mPaddingTop = 0;

	private int mPaddingBottom = 0;

	private static final int BORDER_WIDTH = 1;

	/**
	 * Read in onCreate; used both as the [MARGINTOP] CSS value and, scaled by density, in the top
	 * offset passed to loadWV.
	 */
	private int mMarginTop = 0;

	/**
	 * When true, title, subtitle and text are right-aligned, the RTL blockquote format is used and
	 * the main div gets dir="rtl".
	 */
	private boolean mIsRtl = false;

	/**
	 * Fade duration passed as the third argument of every fadeIn call.
	 */
	private static final int FADE_IN_TIME = 100;

	/**
	 * The original link of the last YouTube launch, opened with a view intent if the player
	 * returns a failure.
	 */
	private String urlYoutubeVideoToRecover;

	/**
	 * Runs the delayed second iframe pass one second after images are injected.
	 */
	private Handler mHandler = new Handler();

	public AboutListClassic()
	{
	}
	
	public AboutListClassic(String sectionId)
	{
		// Passes -1 as the subsection index.
		super(sectionId, -1);
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
		
		// HTML Generation...
		screenDensity = getResources().getDisplayMetrics().density;
		// The cast truncates before the test: a density of 0.75 gives 0 and falls back to 1f,
		// while 1.5 is kept as is.
		screenDensity = (int)screenDensity != 0?screenDensity:1f ;
		htmlContent = formatHtml();
		GBLog.bigString(TAG, new StringBuilder(htmlContent));
		
		// Preparing gallery photos to fade in
		int nbPhotos = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
		// Keeps the settings order; a repeated id overwrites the earlier URL but keeps its first
		// position.
		LinkedHashMap<String, String> photos = new LinkedHashMap<String, String>();
		if (nbPhotos != 0)
		{
			for (int i = 0; i < nbPhotos; i++)
			{
				photos.put(Settings.getGbsettingsSectionsArticleImagesId(mSectionId, i), Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, i));
			}
		}
		// The fragment itself is passed as the third argument; with no photos the map is empty.
		mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), photos, this);
}
	
	/*
	 * (non-Javadoc)
	 * @see com.obvizo.v2.core.common.fragments.SimpleNavbarFragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		    Bundle savedInstanceState) 
	{
		
		View view = super.onCreateView(inflater, container, savedInstanceState);
	    
	    // Attaches the article layout to the superclass content container, so the WebView is found
	    // in the returned root view.
	    inflater.inflate(R.layout.about_list_classic_fragment, getContentView(), true);
		
		// Let's prepare the layout to display designable contents
		mWebView = (ObservableWebView)view.findViewById(R.id.article_webview);
		// Delivers scroll events to onScroll.
		mWebView.addOnScrollChangedCallback(this);

		return view;
	}

	@Override
	public void onStart()
	{

		// webview client override
		mWebView.setWebChromeClient(new CustomWebChromeClient());
		// Replaced on every start, so the flag and the handler are the only state carried between
		// page loads.
		mWebView.setWebViewClient(new CustomWebViewClient() {
			@Override
            public void onPageFinished(WebView view, String url) {

				// Retrieving gallery pictures
				int nbPhotos = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
				// Rebuilt from settings because formatHtml's list is local; the list is never
				// null, so only imagesRequested gates the injection.
				ArrayList<GBItemPhoto> photos = new ArrayList<GBItemPhoto>(nbPhotos);
				for (int i = 0; i < nbPhotos; i++)
				{
					photos.add(new GBItemPhoto(Settings.getGbsettingsSectionsArticleImagesId(mSectionId, i), Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, i)));
				}
				Utils.handleDetailIframes(mWebView, mSectionId);
				if (photos != null && !imagesRequested)
				{
					for (GBItemPhoto photo : photos)
					{
						if (mWebView != null) {
					        String cmd = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", photo.getId(), "file://" + DataManager.instance().getItemsAbsoluteUrl(photo.getUrl()), FADE_IN_TIME, -1);
							GBLog.d(TAG, "Load image in Webview : " + cmd);
				            mWebView.loadUrl(cmd);
						}
		            }

					// A second iframe pass one second after the first, scheduled only together
					// with the image injection.
					mHandler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							Utils.handleDetailIframes(mWebView, mSectionId);
						}
					}, 1000);
					imagesRequested = true;
				}

                // Called after the injection, so the superclass step sees the page with fade-ins
                // already requested.
                super.onPageFinished(view, url);
            }
			
			// Tries internal links first, then a YouTube id, then the custom browser for valid
			// URLs when the setting is on, else a view intent. It returns true in every case, so
			// the WebView never navigates by itself; null or empty URLs are consumed silently and
			// any exception is only logged.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				if (url != null && url.length() > 0)
				{
					GBLog.d(TAG, "override url: " + url);

					try {
						// try to handle this as an internal link
						if (GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId)))
						{
					        return true;
						}

						// Holds a video id, not a URL, and it is passed as such to the player.
						String youtubeUrl = getYoutubeUrl(url);
						if (youtubeUrl != null)
						{
							// Then we launch the YouTube standalone player
							startYoutubeStandAlonePlayer(youtubeUrl, url);
						}
						else if (URLUtil.isValidUrl(url) && Settings.getGbsettingsSectionsOpenlinkoncustombrowser(mSectionId))
						{
							IntentUtils.startCustomBrowser(getActivity(), url, mSectionId);
						}
						else
						{
					      // handle as a regular URL
							IntentUtils.doActionView(getActivity(), url);
						}
					}
					catch (Exception ex)
					{
						GBLog.w(TAG, ex.getMessage());
					}
				}

				return true;
			}
		});

		// JavaScript must be on for the fadeIn calls and the two bridges below.
		mWebView.getSettings().setJavaScriptEnabled(true);
	    // Page script reaches the gallery bridge under the name GalleryPicture.
	    mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
	    mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// A new video bridge is added on each start under the name VideoHTML5.
		mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity()), "VideoHTML5");
        mWebView.setBackgroundColor(0x01000000);
        if (Utils.hasLollipop_API21())
        {
			// setMixedContentMode exists only from API 21, hence the version check.
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Navbar height in px plus the top margin in dp converted to px: 168 + 10 × 3 gives 198 px
        // at density 3, which loadWV turns back into 66 CSS px.
        loadWV(mNavbar.getNavBarHeight() + (int)(mMarginTop * screenDensity));

		// Navbar setup
		new NavbarScrollHelper.Builder(mNavbar).
				setWebview(mWebView).
				setAnimThreshold(getTemplateNavbarAnimationThreshold()).
				build();
		
		// Called after the WebView is set up and loading.
		super.onStart();
	}
	
	@Override
	public void onStop() 
	{
		super.onStop();
		// Lets the next page load inject the photos again.
		imagesRequested = false;
	}

	/**
	 * Rewrites only the first "padding-top:Npx" in the HTML; if none is found, the HTML is loaded
	 * unchanged.
	 */
	private void loadWV(int paddingTop) {
	    // Fix initial offset in HTML code because of the navbar height
		screenDensity = screenDensity == 0f ? 1f : screenDensity;
		htmlContent = htmlContent.replaceFirst("padding-top:\\d+px", "padding-top:" + (int)(paddingTop / screenDensity) + "px");
		GBLog.d(TAG, "htmlContent = " + htmlContent);
		// The app base URL makes relative links resolve against it, so their taps reach
		// shouldOverrideUrlLoading; no history URL is set.
		mWebView.loadDataWithBaseURL(
				GBLinksManager.getAppBaseURL(),
				htmlContent,
				"text/html",
				"UTF-8",
				null);
    }
	
	private String formatHtml()
	{
		int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, false);
		int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
		int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, false);
						
		// We load the text string...
		String content = Settings.getGbsettingsSectionsArticleContent(mSectionId);
		String title = Settings.getGbsettingsSectionsArticleTitle(mSectionId);
		// A valid title becomes an h1 above the content div; otherwise only the content div is
		// used.
		if(Utils.isStringValid(title))
			content = "<h1>" + title + "</h1><br /><div class=\"content\">" + content + "</div>";
		else
			content = "<div class=\"content\">" + content + "</div>";
		
		// This line of code is used to avoid the display to be off-screen because of a wide image inside
		content = content.replaceAll("<img ", "<img style=\"max-width:100%;height:auto\" ");
	
		// Replacing iframes 
		Pattern pattern = Pattern.compile("<iframe .+?((/>)|(</iframe>))");
		Matcher matcher = pattern.matcher(content);
		StringBuffer wrapped = new StringBuffer();
		while (matcher.find())
		{
			// quoteReplacement keeps any $ or backslash in the iframe markup from being read as a
			// group reference.
			matcher.appendReplacement(wrapped, Matcher.quoteReplacement("<div class=\"video-wrapper\">" + matcher.group() + "</div>"));
		}
		matcher.appendTail(wrapped);
		content = wrapped.toString();
		
		// Putting it into HTML Template
		String htmlTemplate = DataManager.instance().getStringFromResources(R.raw.article_html);
		
		// Get custom css from settings and append to the default one.
		String customCSS = Settings.getGbsettingsSectionsCustomcss(mSectionId);
		// With null the template CSS stays alone; String.replace adds the custom block after every
		// "</style>" in the template.
		if(customCSS != null)
		{
			htmlTemplate = htmlTemplate.replace("</style>", "</style>" + "<style type=\"text/css\">" + customCSS + "</style>");
		}
		
		// Pattern.quote makes the bracketed tokens literal; each token is replaced wherever it
		// occurs in the template and the custom CSS.
		String stringHtml = htmlTemplate
				.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"))
				.replaceAll(Pattern.quote("[MARGINLEFT]"), marginLeft + "px")
				.replaceAll(Pattern.quote("[MARGINRIGHT]"), marginRight + "px")
				.replaceAll(Pattern.quote("[MARGINTOP]"), mMarginTop + "px")
				.replaceAll(Pattern.quote("[MARGINBOTTOM]"), marginBottom + "px")
				.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft + "px")
				.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight + "px")
				.replaceAll(Pattern.quote("[PADDINGTOP]"), mPaddingTop + "px")
				.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), mPaddingBottom + "px");

		String titleFont = Settings.getGbsettingsSectionsTitlefontFonttype(mSectionId);
		String titleStyle = Utils.fontCss(titleFont, Settings.getGbsettingsSectionsTitlefontSize(mSectionId), Settings.getGbsettingsSectionsTitlefontColor(mSectionId), mIsRtl ? "right" : Settings.getGbsettingsSectionsTitlealign(mSectionId));
		String titleFontFace = Utils.fontFaceCss(titleFont, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));

		String subtitleFont = Settings.getGbsettingsSectionsSubtitlefontFonttype(mSectionId);
		// The subtitle takes its alignment from the title alignment setting unless RTL forces
		// right.
		String subtitleStyle = Utils.fontCss(subtitleFont, Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId),  Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId), mIsRtl ? "right" : Settings.getGbsettingsSectionsTitlealign(mSectionId));
		String subtitleFontFace = Utils.fontFaceCss(subtitleFont, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId)));

		String textFont = Settings.getGbsettingsSectionsTextfontFonttype(mSectionId);
		int textColor =  Settings.getGbsettingsSectionsTextfontColor(mSectionId);

		int textSize = Settings.getGbsettingsSectionsTextfontSize(mSectionId);
		String textStyle = Utils.fontCss(textFont, textSize, textColor, mIsRtl ? "right" : "left");
		String textFontFace = Utils.fontFaceCss(textFont, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTextfontUrl(mSectionId)));
		// The three font-face rules are joined by line breaks into the single [FONT-FACE] token.
		stringHtml = stringHtml.replace("[FONT-FACE]",	String.format("%s\n%s\n%s\n", titleFontFace, subtitleFontFace, textFontFace))
				.replaceAll(Pattern.quote("[TITLEFONT]"), titleStyle)
				.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subtitleStyle)
				.replaceAll(Pattern.quote("[TEXTFONT]"), textStyle)
				.replaceAll(Pattern.quote("[FONTSIZE]"), textSize + "px");

		int paramLinkColor = Settings.getGbsettingsSectionsLinkcolor(mSectionId);
		// A link color of 0 falls back to the subtitle color.
		int linkColor = paramLinkColor != 0 ? paramLinkColor : Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);

		stringHtml = stringHtml.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));

		int color = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
		float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
		// The list background opacity is merged into the color before it is turned into CSS.
		int listBackgroundColor = UiUtils.addOpacity(color,opacity);
		stringHtml = stringHtml.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(listBackgroundColor));

		int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
		stringHtml = stringHtml.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(borderColor))
				.replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH + "px");

		int separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
		stringHtml = stringHtml.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(separatorColor));

		String separatorStyle = Settings.getGbsettingsSectionsSeparatortype(mSectionId);
		stringHtml = stringHtml.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), UiUtils.borderTypeForCss(separatorStyle));

		stringHtml = stringHtml.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());

		if (mIsRtl)
		{
			// This occurrence is used to apply the css style ".main" which is dependent on RTL/LTR (the "text" value)
			stringHtml = stringHtml.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">");
		}
		
		// The article is inserted after every token is filled, so bracketed tokens written in the
		// article stay literal.
		stringHtml = stringHtml.replace("[CONTENT]", content);
		
		// Collecting the gallery images of the article
		int nbPhotos = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
		ArrayList<GBItemPhoto> photos = new ArrayList<GBItemPhoto>(nbPhotos);
		for (int i = 0; i < nbPhotos; i++)
		{
			photos.add(new GBItemPhoto(Settings.getGbsettingsSectionsArticleImagesId(mSectionId, i), Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, i)));
		}
		
		// we need to remove the picture filename in the text (javascript will handle it for the users)
		for(GBItemPhoto photo : photos)
		{
			if (Utils.isStringValid(photo.getUrl()))
			{
				// Removes every literal occurrence of each photo URL from the whole page, template
				// included; fadeIn later supplies the local file.
				stringHtml = stringHtml.replaceAll(Pattern.quote(photo.getUrl()), "");
			}
		}
		
		return stringHtml;
	}
	
	/**
	 * Does nothing for an empty id or when no intent is built; otherwise it records the link
	 * before launching.
	 */
	private void startYoutubeStandAlonePlayer(final String videoId, final String videoUrl)
	{
		if (videoId != null && videoId.length() != 0)
		{
			Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(), getActivity().getString(R.string.maps_api_key), videoId);
			if(intent != null)
			{
				urlYoutubeVideoToRecover = videoUrl;
				// getArguments() is set by SimpleNavbarFragment(sectionId, subsectionIndex) and is null
				// after the no-argument constructor.
				getArguments().putString("youtubeUrlRecover", urlYoutubeVideoToRecover);
				// Here we call the Youtube Activity only if an app can handle it (a way to manage the Youtube App absence)
				if(canResolveIntent(intent))
				{
					// Stopping any audio streams when playing a youtube streaming
					Utils.stopMusicService();
					// Request code 101 is the one onActivityResult checks.
					getActivity().startActivityForResult(intent, 101);
				}
				else
				{
					// With no app able to handle the intent, a service-missing dialog is shown
					// instead, with request code 102.
					YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(getActivity(), 102).show();
				}
			}
		}
	}
	
	private boolean canResolveIntent(Intent intent)
	{
		List<ResolveInfo> resolveInfo = getActivity().getPackageManager().queryIntentActivities(intent, 0);
		// True only when at least one activity matches the intent.
		return resolveInfo != null && !resolveInfo.isEmpty();
	}

	private String getYoutubeUrl(String url)
	{
		// The captured id stops at the next "?" or "&": a URL whose matched parameter is "abc123"
		// followed by "&b=2" gives "abc123".
		Pattern pattern = Pattern.compile("goodbarberyoutube=([^?&]+)");
		Matcher matcher = pattern.matcher(url);

		return matcher.find() ? matcher.group(1) : null;
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		// Any non-OK result of the player request takes this path, including the user backing out.
		if (requestCode == 101 && resultCode != Activity.RESULT_OK)
		{
            YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(data);
            // Recoverable errors get the library's dialog; others are only logged.
            if (errorReason.isUserRecoverableError())
            {
                errorReason.getErrorDialog(this.getActivity(), 0).show();
            }
            else
            {
                String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", errorReason.toString());
                GBLog.w(TAG, errorMessage);
            }
            // If the Youtube video couldn't be reachable, we open it in a web browser
            if(urlYoutubeVideoToRecover != null)
            {
            	// Opens the saved link with a view intent after every player failure, whichever
            	// error branch ran.
            	IntentUtils.doActionView(this.getActivity(), urlYoutubeVideoToRecover);
            }
		}
		

		// Every result is still passed on to the superclass.
		super.onActivityResult(requestCode, resultCode, data);
    }

	public String getSectionId ()
	{
		return mSectionId;
	}

	/**
	 * Scroll events are accepted and ignored.
	 */
	@Override
	public void onScroll (final int l, final int t)
	{
	}

	/*
	 * (non-Javadoc)
	 * @see com.obvizo.v2.core.common.views.ObservableWebView#getScrollY()
	 */
	public int getScrollY()
	{
		return mWebView.getScrollY();
	}
	
	/* (non-Javadoc)
	 * @see com.obvizo.v2.core.data.content.IDataManager.ImageListener#imageRetrieved(java.lang.String, java.lang.String)
	 */
	@Override
	public void imageRetrieved(final String id, final String url)
	{
		GBLog.i(TAG, "Image retrieved " + url);

		if (mWebView != null) {
	        String cmd = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", id, "file://" + url, FADE_IN_TIME, -1);
			GBLog.d(TAG, "Load image in Webview : " + cmd);
            mWebView.loadUrl(cmd);
		}

		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				Utils.handleDetailIframes(mWebView, mSectionId);
			}
		}, 1000);
	}

}
