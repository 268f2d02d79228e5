/*
 * Works on bitmaps (circular cropping, rotation, down-sampling, JPEG compression, saving to a
 * file) and builds Universal Image Loader display options. Remote images are shown through the
 * shared ImageLoader, with a suffix from RequestHelper.buildUrl appended to each URL.
 * removeCacheEntries evicts entries by URL from the loader's memory and disk caches.
 * loadBitmapInto keeps one patient photo in a file cache: it shows the photo at once when the file
 * is present, and otherwise downloads it and hands the bitmap to a Handler.
 */
package com.obvomex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.manbu.patient.R;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.config.ObjectCallback;
import com.obvomex.frame.http.RequestHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ImageUtil {
    // 以较短边为直径，从图片中间裁剪出圆形图片
    public static Bitmap toCircle(Bitmap bitmap){
        float roundPx;
        float width,height,left,top,right,bottom,dst_left,dst_top,dst_right,dst_bottom;
        int w=bitmap.getWidth();
        int h=bitmap.getHeight();
        // For a portrait or square image the source is the top w×w square, since left and top are
        // 0; for a 100×200 image src is (0,0,100,100).
        if(w<=h){
            roundPx=w/2;
            left=0;
            top=0;
            right=w;
            bottom=w;
            width=w;
            height=w;
            w=h=(int)width;
            dst_left=0;
            dst_top=0;
            dst_right=width;
            dst_bottom=width;
        }else{
            // For a landscape image the excess width is split across both sides: a 200×100 image
            // gives clip 50, src (50,0,150,100) and a 100×100 output. Integer division floors an
            // odd excess, so 201×100 gives a 101-pixel-wide source that is scaled into 100 pixels.
            roundPx=h/2;
            float clip=(w-h)/2;
            left=clip;
            top=0;
            right=w-clip;
            bottom=h;
            width=w-2*clip;
            height=h;
            w=h;
            dst_left=0;
            dst_top=0;
            dst_right=h;
            dst_bottom=h;
        }
        Bitmap output=Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(output);
        Paint paint=new Paint();
        Rect src=new Rect((int)left,(int)top,(int)right,(int)bottom);
        Rect dst=new Rect((int)dst_left,(int)dst_top,(int)dst_right,(int)dst_bottom);
        RectF rectF=new RectF(dst);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // A rounded rect whose radius is half its side is a filled circle. SRC_IN then keeps
        // bitmap pixels only where that circle was drawn, which leaves the corners transparent.
        canvas.drawRoundRect(rectF,roundPx,roundPx,paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }

    /**
     * Returns a new bitmap sized to the rotated bounds, so a 90-degree rotation swaps width and
     * height.
     */
    public static Bitmap rotate(Bitmap bm, final float orientationDegree) {
        Matrix m = new Matrix();
        m.postRotate(orientationDegree);
        bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
        return bm;
    }
    
    
    /**
     * Builds a new options object on each call, with a placeholder while loading and on failure,
     * memory and disk caching, and a BorderDisplayer given white and 5.
     */
    public static DisplayImageOptions createDefaultOptions() {
		DisplayImageOptions options = null;
		if(null==options)
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_doctor_photo)
				.showImageOnFail(R.drawable.ic_doctor_photo)
				.showImageOnLoading(R.drawable.ic_doctor_photo).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new BorderDisplayer(Color.WHITE,5))
				.build();
		return options;
	}
    /**
     * Same as createDefaultOptions, except that one flag switches memory and disk caching
     * together.
     */
    public static DisplayImageOptions createDisplayOptions(boolean isCacheInDisk) {
		DisplayImageOptions options = null;
		if(null==options)
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_doctor_photo)
				.showImageOnFail(R.drawable.ic_doctor_photo)
				.showImageOnLoading(R.drawable.ic_doctor_photo).cacheInMemory(isCacheInDisk)
				.cacheOnDisc(isCacheInDisk)
				.displayer(new BorderDisplayer(Color.WHITE,5))
				.build();
		return options;
	}
    
    /**
     * 保存Bitmap为本地文件，返回文件路径，失败时返回null
     */
    public static String saveBitmap(Bitmap bmp, String bmpPath) {
        // Always writes JPEG at quality 100, a format with no alpha channel, so transparent areas
        // such as toCircle's corners are not preserved.
        File file = null;
        FileOutputStream fos = null;
        try {
            file = new File(bmpPath);
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A null return is how callers learn that the save failed.
            bmpPath = null;
        } catch (IOException e) {
            e.printStackTrace();
            bmpPath = null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bmpPath;
    }
    

	/**
	 * 加载缓存图片
	 */
	
	public static void loadBitmapInto(final Handler handler,int what,ImageView view){
			// The photo is stored under a fixed file name inside a per-illness folder; path names
			// that folder so it can be created before the file is saved.
			final String cacheFileName=ApiUrls.IMAGE_CACHE_PATH+ApiUrls.illnessName+"/"+ApiUrls.PATIENT_PHOTO_FILE;
			final String path=ApiUrls.IMAGE_CACHE_PATH+ApiUrls.illnessName+"/";
			Bitmap bitmap=decodeBitmap(cacheFileName);
			if(null==bitmap){//无缓存时重新下载填充缓存，有缓存就加载缓存
				// If the folder cannot be created, nothing is downloaded and the view is left
				// unchanged.
				if(FileUtils.createDirectory(path)){
					if(!FileUtils.deleteFile(cacheFileName)){
					}
					String url=ApiUrls.getHeadImageDownloadUrl()+ApiUrls.illnessName;
					url+=RequestHelper.buildUrl("", url);
					// The handler receives the downloaded bitmap uncropped, tagged with the
					// caller's what code. This path never touches the view, so the handler has to
					// display the bitmap itself.
					RequestHelper.getBytes(url, new ObjectCallback(){

						@Override
						public void onObjectResult(Object obj) {
							if(obj!=null){
								byte[] bitmapBuffer=(byte[])obj;
								Bitmap b=BitmapFactory.decodeByteArray(bitmapBuffer, 0, bitmapBuffer.length);
								// The old file is removed first, so a body that fails to decode
								// leaves no cached file and sends no message.
								FileUtils.deleteFile(cacheFileName);
								if(b!=null){
									saveBitmap(b,cacheFileName);
									final Message msg=handler.obtainMessage();
									msg.what=what;
									msg.obj=b;
									handler.sendMessage(msg);
								}
							}
						}

						@Override
						public void onResult(String jsonResult) {
							
							
						}
						
					});
				}
			}else{
				// On a cache hit, decoding and cropping run synchronously on the calling thread.
				view.setImageBitmap(toCircle(bitmap));
			}
		
		
		
	}
	
	public static void deleteFile(String filepath){
		try{
			FileUtils.deleteFile(filepath);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 带缓存异步加载图片
	 */
	public static void displayImage2(String imageUrl, ImageView view) {
		// The appended string becomes the image URI the loader caches under, so removeCacheEntries
		// has to be given the same full string.
		StringBuilder sb = new StringBuilder();
		
		sb.append(imageUrl);
		sb.append(RequestHelper.buildUrl("", sb.toString()));
		getImageLoader().displayImage(sb.toString(), view, createDefaultOptions());
	}
	/**
	 * 带缓存异步加载图片
	 */
	public static void displayImageCached(String imageUrl, ImageView view,boolean isCachedInDisk) {
		StringBuilder sb = new StringBuilder();
		
		sb.append(imageUrl);
		sb.append(RequestHelper.buildUrl("", sb.toString()));
		getImageLoader().displayImage(sb.toString(), view, createDisplayOptions(isCachedInDisk));
	}
	
	/**
	 * Evicts each value from both caches, ignoring the keys. It stops at the first null or empty
	 * value in the map's iteration order.
	 */
	public static void removeCacheEntries(HashMap<String,String> cacheUrls) {
		if (cacheUrls != null) {
			for (Map.Entry<String,String> cu : cacheUrls.entrySet()) {
				String url = cu.getValue();
				if (!TextUtils.isEmpty(url)) {
					MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
					DiskCacheUtils.removeFromCache(url, ImageLoader.getInstance().getDiskCache());
				} else {
					break;
				}
			}
		}
	}
	
	
	
    /**
     * The first encoding uses quality 50. If that result is over the limit, the loop re-encodes at
     * 80, 70 … 0 until it fits, ending with options at -10 after the quality-0 try. The size test
     * floors kilobytes, so up to 52223 bytes still counts as within 50. The result is decoded back
     * to a bitmap of the same dimensions.
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
    	
    	
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        int options = 80;
        while (baos.toByteArray().length / 1024 > 50 && options >= 0) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
    	ByteArrayInputStream isBm = new ByteArrayInputStream(
                baos.toByteArray());
        Bitmap bmp = BitmapFactory.decodeStream(isBm, null, null);
        return bmp;
    }
    
	/**
	 * Decodes the file at full size in ARGB_8888; BitmapFactory returns null for a missing or
	 * undecodable file.
	 */
	public static Bitmap decodeBitmap(String picturePath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap sizeBitmap = BitmapFactory.decodeFile(picturePath, newOpts);
		return sizeBitmap;
	}
    /**
     * 缩放图片
     */
    public static Bitmap decodeSampledBitmap(String picturePath) {
		    // First decode with inJustDecodeBounds=true to check dimensions
		    final BitmapFactory.Options options = new BitmapFactory.Options();
		    // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and
		    // returns no bitmap.
		    options.inJustDecodeBounds = true;
		    BitmapFactory.decodeFile(picturePath, options);
		    // Calculate inSampleSize
		    options.inJustDecodeBounds = false;
	    	// These dimensions come from the bounds-only decode above. A 1920x1080 image gives
	    	// 1920/480 = 4, a 1080x1920 image gives 1920/800 = 2, and a square image is scaled by
	    	// its width. The decoder rounds inSampleSize down to a power of two, so 3 acts as 2.
	    	int w = options.outWidth;
			int h = options.outHeight;
			float hh = 800f;//目标高度
			float ww = 480f;//目标宽度
			//缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
			int be = 1;//be=1表示不缩放
			if (w >= h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
				be = (int) (options.outWidth / ww);
			} else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放
				be = (int) (options.outHeight / hh);
			} else{
			be = 1;
			}
			if (be <= 0)
			be = 1;
			options.inSampleSize = be;
		    Bitmap sampled = BitmapFactory.decodeFile(picturePath,options);
		    // The sampled bitmap is then passed through compressBitmap; a failed decode returns
		    // null.
		    return sampled == null ? null : compressBitmap(sampled);
		
    }

	

	/**
	 * Like createDefaultOptions but without the BorderDisplayer, so the loader's default displayer
	 * is used.
	 */
	public static DisplayImageOptions createCacheOptions() {
		DisplayImageOptions options = null;
		if (null == options) {
			options = new DisplayImageOptions.Builder()
					.showImageOnFail(R.drawable.ic_doctor_photo)
					.showImageOnLoading(R.drawable.ic_doctor_photo).cacheInMemory(true)
					.cacheOnDisc(true)
					.build();
		}
		return options;
	}
	
	/**
	 * 带缓存异步加载图片，不设置displayer
	 */
    public static void displayPhoto(String url,ImageView img){
    	StringBuilder sb = new StringBuilder();
		sb.append(url);
		sb.append(RequestHelper.buildUrl("", sb.toString()));
    	getImageLoader().displayImage(sb.toString(),img,createCacheOptions());	
	}
	
	
    /**
     * Public and filled lazily by getImageLoader. The loader must already be initialized with a
     * configuration before any display call.
     */
    public static ImageLoader imageLoader = null;

	private static ImageLoader getImageLoader() {
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
		}
		return imageLoader;
	}
}
