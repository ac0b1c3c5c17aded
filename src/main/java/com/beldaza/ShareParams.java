/*
 * Mutable holder for everything one share action needs: title, link, text, file path, channel,
 * share type, mini-program fields, an image and an emoji bitmap. Each bitmap can be given directly
 * or decoded from bytes, a local file, a resource id of the held Activity, or a URL. The URL
 * variants download on TaskExecutor and assign the field only when the download ends, so the
 * getter returns the previous value, null at first, until then. Decoding failures leave the field
 * null instead of throwing.
 */
package com.beldaza;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.beldaza.utils.TaskExecutor;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 分享数据类。用于传递分享到各个分享渠道所必须的参数。
 */
public class ShareParams {
	
	/** 文本 */
	public static final int TYPE_TEXT = 1001;
	/** 图片 */
	public static final int TYPE_IMAGE = 1002;
	/** 链接 */
	public static final int TYPE_LINK = 1003;
	/** 视频  */
	public static final int TYPE_VEDIO = 1004;
	/** 音乐  */
	public static final int TYPE_MUSIC = 1005;
	/** 表情 */
	public static final int TYPE_GIF = 1006;
	/** 微信小程序 */
	public static final int TYPE_WX_MINI_APP = 1007;
	/** 文件 */
	public static final int TYPE_FILE = 1008;
	
	private String title;
	
	private String sourceUrl;
	
	private String content;
	
	private String filePath;
	
	/**
	 * volatile, so a bitmap assigned by a background download is visible to whichever thread later
	 * calls the getter.
	 */
	private volatile Bitmap image;
	
	private volatile Bitmap emoji;
	
	private String shareMode;//分享渠道
	
	/**
	 * Stored exactly as given; no check is made against the TYPE_ constants.
	 */
	private int shareType;
	
	private String wxappUserName;//微信小程序原始id 
	
	private String wxappPath;//微信小程序页面路径
	
	/**
	 * Used only by the resource-id loaders, which read its Resources, so it must be non-null
	 * before setImageForResId or setEmojiForResId is called.
	 */
	private Activity activity = null;
	
	public ShareParams(Activity act) {
		this.activity = act;
	}
	/**
	 * 从资源id加载bitmap对象
	 */
	private Bitmap loadBitmapFromResId(int resId){
		Log.d("ShareParams", resId + "");
		return BitmapFactory.decodeResource(activity.getResources(), resId);
	}
	
	/**
	 * 从网络下载bitmap图片<br>使用该操作需要开启线程
	 */
	private Bitmap downloadBitmap(String url) {
		// Blocking network read, so callers run it off the main thread. Returns null when the
		// connection or read throws IOException, and also when BitmapFactory cannot decode the
		// received bytes.
		Bitmap bitmap = null;
		try {
			Log.d("ShareParams", url);
			URL fileUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();
		} catch (IOException e) {
			return bitmap;
		}
		return bitmap;
	}
	
	
	/**
	 * 通过字节数组转换成bitmap对象
	 */
	private Bitmap decodeBitmapFromBytes(byte[] array){
		Bitmap b = null;
		// An empty array returns null without calling the decoder, and the array itself must not
		// be null.
		if (array.length != 0) {
			b = BitmapFactory.decodeByteArray(array, 0, array.length);
		}
		return b;
	}
	
	
	/**
	 * 通过文件路径读取图片
	 */
	private Bitmap loadBitmapFromFile(String localPath) {
		Log.d("ShareParams", localPath);
		// Returns null if the file is missing, unreadable or not a decodable image; the exceptions
		// are only printed.
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(localPath);
			BufferedInputStream bis = new BufferedInputStream(fis);
			bitmap = BitmapFactory.decodeStream(bis);
			bis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	
	public String getContent() {
		return content;
	}

	public Bitmap getEmoji() {
		return emoji;
	}

	public String getFilePath() {
		return filePath;
	}

	public Bitmap getImage() {
		return image;
	}

	public String getShareMode() {
		return shareMode;
	}

	public int getShareType() {
		return shareType;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getWxappPath() {
		return wxappPath;
	}

	public String getWxappUserName() {
		return wxappUserName;
	}

	/** 
	 * 要分享的文本内容。
	 * @param content 分享的文本内容
	 */
	public void setContent(String content) {
		this.content = content;
	}
	
	/** 
	 * 要分享的表情。<br>以bitmap对象传入。
	 * @param emoji bitmap对象
	 */
	public void setEmojiForBitmap(Bitmap emoji) {
		this.emoji = emoji;
	}
	
	/**
	 * 要分享的表情。<br>以字节数组传入。
	 */
	public void setEmojiForBytes(byte[] array){
		// An empty array sets the emoji to null, which clears any emoji set earlier.
		this.emoji = decodeBitmapFromBytes(array);
	}
	
	/** 
	 * 要分享的表情。<br>以本地文件加载图片。
	 * @param path 本地文件路径
	 */
	public void setEmojiForLocalPath(String path){
		this.emoji = loadBitmapFromFile(path);
	}
	
	/** 
	 * 要分享的表情。<br>以资源id加载的图片。
	 */
	public void setEmojiForResId(int resId){
		this.emoji = loadBitmapFromResId(resId);
	}

	/** 
	 * 要分享的表情。<br>以网络请求方式加载的图片。
	 * @param url 从网络上加载图片的url地址
	 */
	public void setEmojiForUrl(String url){
		// Returns at once, and the emoji field changes later on the executor thread. An emoji set
		// directly after this call is overwritten when the download finishes, even if the download
		// gives null.
		TaskExecutor.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				emoji = downloadBitmap(url);
			}
		});
	}

	/**
	 * 要分享的文件
	 * @param filePath 文件本地路径
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/** 
	 * 要分享的图片。<br>以bitmap对象传入。
	 * @param image bitmap对象
	 */
	public void setImageForBitmap(Bitmap image) {
		this.image = image;
	}
	
	/**
	 * 要分享的图片。<br>以字节数组传入。
	 */
	public void setImageForBytes(byte[] array){
		// An empty array sets the image to null, which clears any image set earlier.
		this.image = decodeBitmapFromBytes(array);
	}
	
	/** 
	 * 要分享的图片。<br>以本地文件加载图片。
	 * @param path 本地文件路径
	 */
	public void setImageForLocalPath(String path){
		this.image = loadBitmapFromFile(path);
	}
	
	/** 
	 * 要分享的图片。<br>以资源id加载的图片。
	 */
	public void setImageForResId(int resId){
		this.image = loadBitmapFromResId(resId);
	}

	/** 
	 * 要分享的图片。<br>以网络请求方式加载的图片。
	 * @param url 从网络上加载图片的url地址
	 */
	public void setImageForUrl(String url){
		// Same timing as setEmojiForUrl: the image is replaced when the background download ends,
		// possibly with null, overriding any setter called in between.
		TaskExecutor.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				image = downloadBitmap(url);
			}
		});
	}

	/**
	 * 设置分享渠道类型。
	 * @param mode 分享渠道
	 */
	public void setShareMode(String mode) {
		this.shareMode = mode;
	}

	/**
	 *	设置分享方式类型。
	 * @param type @ShareParams.TYPE_TEXT 		文本<br>
	 * 			   @ShareParams.TYPE_IMAGE 		图片<br>
	 * 			   @ShareParams.TYPE_LINK 		链接<br>
	 * 			   @ShareParams.TYPE_VEDIO		视频<br>
	 * 			   @ShareParams.TYPE_MUSIC		音乐<br>
	 * 			   @ShareParams.TYPE_GIF		动态表情<br>
	 * 			   @ShareParams.TYPE_WX_MINI_APP 微信小程序<br>
	 * 			   @ShareParams.TYPE_FILE		文件<br>
	 */
	public void setShareType(int type) {
		this.shareType = type;
	}

	/**
	 *	设置要分享的链接。
	 * @param sourceUrl	要分享的链接
	 */
	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	/**
	 *	设置要分享的标题。
	 * @param title	要分享的标题
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 *	设置微信小程序页面路径。
	 */
	public void setWxappPath(String wxappPath) {
		this.wxappPath = wxappPath;
	}

	/**
	 *	设置微信小程序原始id。
	 */
	public void setWxappUserName(String wxappUserName) {
		this.wxappUserName = wxappUserName;
	}
	
	@Override
	public String toString() {
		// The bitmaps are left out, so the string shows only the text fields and the type.
		return "ShareParams [title=" + title + ", sourceUrl=" + sourceUrl + ", content=" + content + 
				", filePath=" + filePath + ", shareMode=" + shareMode + ", shareType=" + shareType +", wxappPath="
						+wxappPath+", wxappUserName="+wxappUserName+"]";
	}
}
