/*
 * Uploads images in two steps. First, start asks SignatureService for a signature for the
 * "userimg" or "drimg" bucket and passes this object as the callback. Then onSuccess stores the
 * returned token in authToken and only after that runs uploadSingleImage or uploadImageList,
 * chosen by isMultiple. Each upload compresses non-GIF files, hands a PhotoUploadTask to a fresh
 * UploadManager and reports through its listener. Results go out as UploadEvents tagged with
 * eventId: ret 0 for a finished file, 4 when the single upload starts, -11 for a local or upload
 * failure, and the server's own ret from onFailed.
 */
package cn.lanvelio.doctor.framework.load.upload;

import android.content.Context;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.a.AppConstants;
import cn.lanvelio.doctor.framework.log.Logger;
import cn.lanvelio.doctor.framework.media.image.ImageInfo;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.PhotoUploadTask;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads one image or a list of images to the cloud photo service once a multi-use signature
 * arrives. Every outcome is posted on the default EventBus as an UploadEvent carrying eventId.
 */
public class ImageUploadTask implements ServiceCallback {
    /**
     * Used to build the UploadManager and to look up the failure message strings.
     */
    private Context context;
    private boolean isMultiple; // 区分是单个上传还是多个上传
    /**
     * Set only by the single-file constructors; the list constructor leaves it null.
     */
    private String filePath;
    /**
     * Set only by the list constructor.
     */
    private List<String> filePaths;
    private String fileName;
    /**
     * Written by onSuccess and read by both upload methods, so an upload can only run after the
     * signature has arrived.
     */
    private String authToken;

    /**
     * Copied into every UploadEvent so that subscribers can tell which upload an event belongs to.
     */
    private int eventId;

    public ImageUploadTask(Context context, String filePath){
        this.context = context;
        this.filePath = filePath;
        isMultiple = false;
        // The single-file constructor uses event id 1 unless the three-argument form overrides it.
        eventId = 1;
    }

    public ImageUploadTask(Context context, String filePath, int type){
        this(context, filePath);
        eventId = type;
    }

    /**
     * With an empty list, uploadImageList loops zero times, so nothing at all is posted after the
     * signature arrives.
     */
    public ImageUploadTask(Context context, List<String> filePaths, int type){
        this.context = context;
        this.filePaths = filePaths;
        isMultiple = true;
        eventId = type;
    }

    /**
     * Starts the upload the constructor set up: one image goes to the user image bucket, a list to
     * the doctor image bucket.
     */
    public void start() {
        if (isMultiple) {
            uploadDoctorImage();
        } else {
            uploadUserImage();
        }
    }

    /**
     * The bucket requested here and the upload path run later are separate: onSuccess chooses by
     * isMultiple, not by which request method was called.
     */
    public void uploadUserImage() {
        // Only the signature is requested here. The upload itself starts in onSuccess, because
        // this object is the callback.
        SignatureService.getInstance().requestMultiSignature("userimg", this);
    }

    /**
     * 上传用户头像
     */
    private void uploadSingleImage() {
        // Each call creates a new manager whose id is the current time in milliseconds, as a
        // string.
        UploadManager uploadManager = new UploadManager(context, AppConstants.qqAppId, Const.FileType.Photo, System.currentTimeMillis() + "");
        // The GIF test looks at the original path, before any compression.
        boolean mIsGif = ImageUtils.isGif(filePath);
        final String path;
        // GIFs are sent unchanged. Other images go through compressAndSave, and the returned path
        // is what gets uploaded.
        if (mIsGif) {
            path = filePath;
        } else {
            path = ImageUtils.compressAndSave(filePath, 800, 600, 400, 300);
        }
        // An empty path posts a failure event instead of starting an upload.
        if (!StringUtils.isEmpty(path)) {
            // The anonymous listener captures path and eventId, and each callback builds a new
            // event rather than reusing one.
            PhotoUploadTask task = new PhotoUploadTask(path, new IUploadTaskListener() {

                @Override
                public void onUploadStateChange(ITask.TaskState state) {
                }

                @Override
                public void onUploadSucceed(FileInfo result) {
                    Logger.debug("filePath=" + path + ",url=" + result.url);
                    UploadEvent event = new UploadEvent(eventId);
                    // Bounds and size are read from path, the file that was actually sent, so a
                    // compressed copy reports its own dimensions and size.
                    ImageInfo imgInfo = ImageUtils.readImageBounds(path);

                    event.setUrl(result.url);
                    // Format is fileId_width_height_sizeKB, with integer division. For example, an
                    // 800x600 file of 2,048,500 bytes gives "id_800_600_2000".
                    event.setFileInfo(result.fileId + "_" + imgInfo.width + "_" + imgInfo.height + "_" + new File(path).length() / 1024);
                    // ret 0 marks success. url and fileInfo are set, but filePath stays null for
                    // single uploads.
                    event.setRet(0);
                    EventBus.getDefault().post(event);
                }

                @Override
                public void onUploadProgress(long totalSize, long sendSize) {
                }

                @Override
                public void onUploadFailed(int errorCode, String errorMsg) {
                    Logger.debug("errorCode=" + errorCode + ",errorMsg=" + errorMsg);
                    UploadEvent event = new UploadEvent(eventId);
                    // -11 is the failure code here, the same one onSuccess posts for an empty
                    // token.
                    event.setRet(-11);
                    event.setMsg(context.getString(R.string.upload_fail));
                    EventBus.getDefault().post(event);
                }

            });
            // Must match the bucket the signature was requested for in uploadUserImage.
            task.setBucket("userimg");
            // authToken was set by onSuccess just before this method ran.
            task.setAuth(authToken);
            uploadManager.upload(task);
            // The holder keeps this manager and this event id as the latest ones.
            UploadManagerHolder.getInstance().setUploadManager(uploadManager);
            UploadManagerHolder.getInstance().setEventType(eventId);
            UploadEvent event = new UploadEvent(eventId);
            // Ret 4 is posted as soon as the task is handed to the manager, before any success or
            // failure callback from it.
            event.setRet(4);
            EventBus.getDefault().post(event);
        } else {
            UploadEvent event = new UploadEvent(eventId);
            event.setRet(-11);
            // A compression that returns no path gets the same -11 and message as a failed upload.
            event.setMsg(context.getString(R.string.upload_fail));
            EventBus.getDefault().post(event);
        }
    }

    public void uploadDoctorImage() {
        SignatureService.getInstance().requestMultiSignature("drimg", this);
    }

    /**
     * 上传多张图片
     */
    private void uploadImageList() {
        UploadManager uploadManager = new UploadManager(context, AppConstants.qqAppId, Const.FileType.Photo, System.currentTimeMillis() + "");
        // All images share one manager and one token. Each success posts its own event.
        for (final String imgPath : filePaths) {
            final String path;
            if (ImageUtils.isGif(imgPath)) {
                path = imgPath;
            } else {
                // Each non-GIF image is compressed on the calling thread, one after another,
                // before its task is queued.
                path = ImageUtils.compressAndSave(imgPath, 800, 600, 400, 300);
            }
            if (!StringUtils.isEmpty(path)) {
                Logger.debug(path);
                // One listener per image. It captures both imgPath, the source, and path, the file
                // that was sent.
                PhotoUploadTask task = new PhotoUploadTask(path, new IUploadTaskListener() {

                    @Override
                    public void onUploadStateChange(ITask.TaskState state) {
                        Logger.debug(state);
                    }

                    @Override
                    public void onUploadSucceed(FileInfo result) {
                        Logger.debug("filePath=" + path + ",url=" + result.url);
                        UploadEvent event = new UploadEvent(eventId);
                        // This is the source path, not the compressed copy, so receivers can match
                        // results to the paths they passed in.
                        event.setFilePath(imgPath);
                        event.setUrl(result.url);

                        ImageInfo imgInfo = ImageUtils.readImageBounds(path);
                        // Same fileId_width_height_sizeKB form as the single upload, measured on
                        // the file that was sent.
                        event.setFileInfo(result.fileId + "_" + imgInfo.width + "_" + imgInfo.height + "_" + new File(path).length() / 1024);
                        event.setRet(0);
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void onUploadProgress(long totalSize, long sendSize) {

                    }

                    @Override
                    public void onUploadFailed(int errorCode, String errorMsg) {
                        Logger.debug("errorCode=" + errorCode + ",errorMsg=" + errorMsg);
                        UploadEvent event = new UploadEvent(eventId);
                        // Unlike the single upload, this failure sets no message and no file path.
                        event.setRet(-11);
                        EventBus.getDefault().post(event);
                    }

                });
                task.setBucket("drimg");
                task.setAuth(authToken);
                // No ret 4 event is posted for lists, so the first event for each image is its
                // success or failure.
                uploadManager.upload(task);
                // Set again on every pass, with the same manager and the same id.
                UploadManagerHolder.getInstance().setUploadManager(uploadManager);
                UploadManagerHolder.getInstance().setEventType(eventId);
            } else {
                // An empty path posts a failure event for that image, and the loop goes on to the
                // next one.
                UploadEvent event = new UploadEvent(eventId);
                event.setFilePath(imgPath);
                event.setRet(-11);
                EventBus.getDefault().post(event);
            }
        }
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {
            // The token is read from "data". If the key is missing, the JSONException is only
            // printed and no event is posted.
            authToken = jsonObject.getString("data");
            // An empty token stops here with a -11 event, and no upload starts.
            if (StringUtils.isEmpty(authToken)) {
                UploadEvent event = new UploadEvent(eventId);
                event.setRet(-11);
                event.setMsg(context.getString(R.string.upload_fail));
                EventBus.getDefault().post(event);
            } else {
                // isMultiple is fixed by the constructor that was used.
                if (isMultiple) {
                    uploadImageList();
                } else {
                    uploadSingleImage();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(int ret, String msg) {
        // Called when the signature request fails, so no upload was ever started.
        UploadEvent event = new UploadEvent(eventId);
        // The server's ret and msg are forwarded unchanged.
        event.setRet(ret);
        event.setMsg(msg);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onStart() {

    }
}
