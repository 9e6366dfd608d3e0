/*
 * Shows a contact's image file, lets the user replace it with an image from the in-app picker, the
 * camera or a media-store selection, and uploads it through ContactsManager. onCreate reads the
 * contact ID, the upload flag and the starting image path from string extras and registers for
 * contact and close-screen events. showChoiceDlg starts the picker or the camera; onActivityResult
 * then updates m_imageFileName and isImageChanged and refreshes the view. saveImage hands the
 * current path to uploadContactPhoto, and the upload callbacks end the screen or show an error.
 * The flags isPickedFile and isSent decide whether the current image file is deleted when it is
 * replaced or the screen closes.
 */
package syvario.vmp.app.ui.contact;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import syvario.vmp.app.ui.chat.screen.conversation.ActivityImagePicker;
import syvario.vmp.app.ui.common.ConstantData;
import syvario.vmp.app.ui.component.CloseScreenListener;
import syvario.vmp.app.ui.component.DialogManager;
import syvario.vmp.app.ui.component.DialogNotificationListener;
import syvario.vmp.app.ui.component.ProgressDlg;
import syvario.vmp.app.ui.component.ctrl.ControlButton;
import syvario.vmp.app.ui.component.ctrl.ControlButtonTypeInterface;
import syvario.vmp.app.ui.component.ctrl.ControlContentInterface;
import syvario.vmp.app.ui.component.ctrl.ControlListener;
import syvario.vmp.app.ui.eventlistener.ContactsEventsListener;
import syvario.vmp.core.BaseActivity;
import syvario.vmp.core.ICore;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.contacts.items.EscDistListMemberItem;
import syvario.vmp.core.contacts.items.UserOnCallStatusItem;
import syvario.vmp.core.contacts.items.SyvarioDistListInfoItem;
import syvario.vmp.utils.AppLog;

public class ActivityContactImageView extends BaseActivity
        implements ControlListener, CloseScreenListener, ContactsEventsListener
{
    /**
     * Built in onCreate; resetImage is called on it each time a new image replaces the shown one.
     */
    private ContactImageViewUI m_ContactImageViewUI;
    /**
     * Starts as the path passed in and is replaced by each captured or selected image; it is also
     * the file removeImage deletes.
     */
    private String m_imageFileName;

    private ContactsManager m_cMger;

    private ProgressDlg _dialog;

    /**
     * Parsed from a string extra and passed to the UI; false when the extra is missing.
     */
    private boolean isAllowUploadImage;
    /**
     * Set when a new image replaces the current one; gates both saveImage and the forced delete,
     * and is cleared by a successful upload.
     */
    private boolean isImageChanged;
    /**
     * True when the image came from the in-app picker; removeImage never deletes such a file.
     */
    private boolean isPickedFile;
    /**
     * Blocks a second upload while one is pending; cleared only by the upload callbacks.
     */
    private boolean isSending;
    /**
     * Set after a successful upload of a non-picked image so removeImage keeps that file.
     */
    private boolean isSent;

    /**
     * Stays 0 when the extra is missing or not numeric.
     */
    private int m_contactID;
    /**
     * Request codes that onActivityResult uses to tell which launched activity returned.
     */
    private static final int CAMERA_PIC_REQUEST = 1337;
    private static final int CAMERA_PIC_PICKING = 1338;

    private static final int ACTIVITY_SELECT_IMAGE = 212;

    /**
     * Display names of media-store images recorded just before the camera starts; retrieveImage
     * compares against it to find the new photo.
     */
    private ArrayList<String> GalleryList;

    /**
     * Extra key under which the in-app picker returns the chosen file path.
     */
    public static final String PICKING_IMAGE_NAME = "pickedimage";

    public static final String KEY_CONTACT_ID = "contactid";
    public static final String KEY_CONTACT_IS_UPLOAD_PHOTO = "isuploadphoto";

    public void showProgressDlg()
    {
    }

    /**
     * Exceptions from dismissing are swallowed, so closing never throws.
     */
    public void closeProgressDlg()
    {

        if (_dialog != null)
        {

            try
            {
                _dialog.dismiss();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Null messages are ignored; the alert is posted to the UI thread, so this can be called from
     * any thread.
     */
    private synchronized void showErrDialog(final String errStr)
    {
        if (errStr == null)
        {
            return;
        }

        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                DialogManager.alert(ActivityContactImageView.this, 22, errStr);
            }
        });

    }

    /**
     * Uploads only when an image was captured or picked since the last successful upload.
     */
    public void saveImage()
    {
        if (isImageChanged)
        {
            sendImage(m_imageFileName);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        m_cMger = this.getCore().getContactsManager();
        GalleryList = new ArrayList<String>();
        try
        {
            // A missing extras bundle or a parse failure leaves the default.
            m_contactID = Integer.parseInt(getIntent().getExtras().getString(KEY_CONTACT_ID));
        }
        catch (Exception ex)
        {

        }
        try
        {
            // parseBoolean yields true only for "true", ignoring case; anything else leaves
            // uploading disabled.
            isAllowUploadImage = Boolean.parseBoolean(getIntent().getExtras().getString(KEY_CONTACT_IS_UPLOAD_PHOTO));
        }
        catch (Exception ex)
        {

        }

        try
        {
            m_imageFileName = getIntent().getExtras()
                    .getString("screentypeImageViewerpath");
        }
        catch (Exception ex)
        {

        }

        // finish() only schedules the activity to end; the statements below still run.
        if ((m_imageFileName == null) || (m_imageFileName.trim().length() == 0))
        {
            finish();
        }

        m_ContactImageViewUI = new ContactImageViewUI(this, m_imageFileName, isAllowUploadImage);
        setContentView(m_ContactImageViewUI);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Both registrations are undone in preprocessForClose.
        this.getCore().getUIManager().getPagingUIManager().addContactsEventsListener(this);
        this.getCore().getUIManager().addCloseScreenListener(this);

    }

    /**
     * Cancelled results change nothing; for RESULT_OK the forced delete first removes the previous
     * changed image file, subject to removeImage's guards, before it is replaced.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            deleteImageFile(true);
            String imgPath = null;
            if (requestCode == CAMERA_PIC_REQUEST)
            {
                isPickedFile = false;
                try
                {
                    // The camera returns a small Bitmap under "data" when no output location is
                    // given.
                    Bitmap thumbnail = (Bitmap) data.getExtras().get("data");

                    if (thumbnail != null)
                    {
                        // Writes the thumbnail to a JPEG and makes it the current image.
                        showImageMessage(thumbnail);
                    }
                    // Removes the full picture that the camera app added to the media store.
                    retrieveImage(requestCode, resultCode, data);
                }
                catch (Exception ex)
                {
                    AppLog.d("Take Picture from Camera", ex.toString());
                }

            }
            else if (requestCode == CAMERA_PIC_PICKING)
            {
                // The path comes back under PICKING_IMAGE_NAME; marking it picked keeps
                // removeImage from deleting it later.
                imgPath = (String) data.getExtras().get(PICKING_IMAGE_NAME);
                if (imgPath != null)
                {
                    isPickedFile = true;
                    isImageChanged = true;
                    m_imageFileName = imgPath;
                    m_ContactImageViewUI.resetImage(imgPath);
                }
            }
            else
            {
                // Resolves the returned content URI to a file path by reading the DATA column of
                // the first row.
                if (requestCode == ACTIVITY_SELECT_IMAGE && resultCode == RESULT_OK)
                {
                    isPickedFile = false;
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };

                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();

                    imgPath = picturePath;

                    if (imgPath != null)
                    {
                        isImageChanged = true;
                        m_imageFileName = imgPath;
                        m_ContactImageViewUI.resetImage(imgPath);
                    }

                }
            }

        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Back is consumed: the screen finishes and its listeners are removed; other keys go to
        // the default handling.
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            closeScreen(false);
            preprocessForClose();
            ret = true;
        }
        else
        {
            ret = super.onKeyUp(keyCode, event);
        }
        return ret;
    }

    @Override
    public void closeScreen(boolean isAlertNotification)
    {
        ActivityContactImageView.this.finish();
    }

    @Override
    public void preprocessForClose()
    {
        // Finishes first, then drops the contacts listener; the close-screen listener is removed
        // only when the UI manager is not already closing, and the changed image file is deleted
        // last.
        closeScreen(false);
        this.getCore().getUIManager().getPagingUIManager().removeContactsEventsListener(this);
        if (!this.getCore().getUIManager().isClosing())
        {
            this.getCore().getUIManager().removeCloseScreenListener(this);
        }
        deleteImageFile(true);
    }

    /**
     * With isForce, a file is deleted only when the image changed; without it, deletion depends
     * only on removeImage's guards.
     */
    private void deleteImageFile(boolean isForce)
    {
        if (isForce)
        {
            if (isImageChanged)
            {
                removeImage();
            }
        }
        else
        {
            removeImage();
        }
    }

    private void removeImage()
    {
        // Picked files and uploaded files are kept; only captured or selected images that were
        // never sent are removed.
        if (!isPickedFile && !isSent)
        {
            // delete image file
            if ((m_imageFileName != null) && (m_imageFileName.trim().length() != 0))
            {

                try
                {
                    File entry = new File(m_imageFileName);
                    entry.delete();
                }
                catch (Exception e)
                {
                    AppLog.e("Remove Image", "Cannot rotate AppLog", e);
                }
            }
        }

    }

    @Override
    public void OnControlAction(View view, ControlContentInterface control)
    {
        if (view instanceof ControlButtonTypeInterface && control == null)
        {
        }
        else if (view instanceof ControlButton)
        {
        }
        else
        {
            if (control != null)
            {
                switch (control.getControlType())
                {

                }
            }
        }
    }

    /**
     * Option IDs 0 to 2 are turned into labels; the listener reacts only to dialog type 23, where
     * index 0 opens the picker, 1 the camera and any other index does nothing.
     */
    public void showChoiceDlg()
    {
        int[] optionIDs = { 0, 1, 2 };
        DialogManager.optionsSelecttion(
                this,
                null,
                23,
                optionIDs,
                getOptionLabelIDs(optionIDs));
        DialogManager.setDialogNotificationListener(new DialogNotificationListener()
        {
            @Override
            public void dialogNotificationResult(int dialogType, int selectIndex, Object returnValue)
            {
                if (dialogType == 23)
                {
                    switch (selectIndex)
                    {
                        case 0:
                            pickImage();
                            break;
                        case 1:
                            launchCamera();
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onDLOnCallStatusesLoaded(ICore core, int distributionListID,
            UserOnCallStatusItem[] onCallStatusList)
    {
    }

    @Override
    public void onDLOnCallStatusesLoadError(ICore core, int distributionListID, String errorMessage)
    {
    }

    @Override
    public void onSetCallStatusesComplete(ICore core)
    {
    }

    @Override
    public void onSetCallStatusesError(ICore core, String errorMessage)
    {
    }

    @Override
    public void onUploadContactPhotoComplete(ICore core)
    {
        // A non-picked image is marked sent so the later deletes keep it, and clearing
        // isImageChanged makes the forced delete in preprocessForClose skip it; the screen then
        // closes.
        isSent = !isPickedFile;
        isSending = false;
        isImageChanged = false;
        closeProgressDlg();
        deleteImageFile(false);
        preprocessForClose();

    }

    @Override
    public void onUploadContactPhotoError(ICore core, String errorMessage)
    {
        // isImageChanged stays true, so a later saveImage can retry the upload.
        isSending = false;
        closeProgressDlg();
        if (errorMessage != null)
        {
            showErrDialog(errorMessage);
        }
    }

    @Override
    public void onGetContactImageComplete(ICore core, int contactID, int fieldID, String fullFileName)
    {
    }

    @Override
    public void onGetContactImageError(ICore core, int contactID, int fieldID, String errorMessage)
    {
    }

    @Override
    public void onEscDistListInfoLoaded(ICore core, int distListID, EscDistListMemberItem[] distListMembers)
    {
    }

    @Override
    public void onEscDistListInfoLoadError(ICore core, int distListID, String errorMessage)
    {
    }

    @Override
    public void onSyvarioDistListInfoLoaded(ICore core, int distributionListID, SyvarioDistListInfoItem distListInfo)
    {
    }

    @Override
    public void onSyvarioDistListInfoLoadError(ICore core, int distributionListID, String errorMessage)
    {
    }

    /**
     * Saves the bitmap as a JPEG at quality 85 in the external storage root; on any failure it
     * returns without changing the current image.
     */
    private void showImageMessage(Bitmap image)
    {
        File sdCard = Environment.getExternalStorageDirectory();

        FileOutputStream fOut = null;
        String fileName = null;
        File file = null;
        try
        {
            // The name is "image", the hex of the hash of the millisecond time string, then
            // ".jpg"; a hash of 255 gives "image" + "ff" + ".jpg".
            String st = "image" + Integer.toHexString(String.valueOf(System.currentTimeMillis()).hashCode()) + ".jpg";
            file = new File(sdCard, st);
            fOut = new FileOutputStream(file);
            image.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
            fOut.flush();

        }
        catch (Exception ex)
        {
            AppLog.d("Save Taken Picture from Camera", ex.toString());
            return;
        }
        finally
        {
            try
            {
                if (fOut != null)
                {
                    fOut.close();
                }
            }
            catch (Exception ec)
            {

            }
        }
        // Reached only after a successful write; the new file becomes the current, changed image.
        if (file != null)
        {
            fileName = file.getAbsolutePath();
        }

        if (fileName != null)
        {
            isImageChanged = true;
            m_imageFileName = fileName;
            m_ContactImageViewUI.resetImage(fileName);
        }

    }

    /**
     * A null path or a pending upload is ignored; an exception from the call is only printed, and
     * isSending stays set until a callback clears it.
     */
    private void sendImage(String imgPath)
    {
        if (imgPath != null && !isSending)
        {
            isSending = true;
            try
            {
                m_cMger.uploadContactPhoto(m_contactID, imgPath);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Each option ID is used as an index into the contact-options label array, so {0, 1, 2} yields
     * its first three entries; an ID outside that array throws.
     */
    int[] getOptionLabelIDs(int[] optionIDs)
    {
        int[] optionLabelIDs = new int[optionIDs.length];
        for (int i = 0; i < optionIDs.length; i++)
        {
            optionLabelIDs[i] =
                    ConstantData.DIALOG_BUTTON_TYPE_LABELS_CONTACT_OPTIONS[optionIDs[i]];
        }

        return optionLabelIDs;
    }

    /**
     * Opens ActivityImagePicker with screentype "33"; its result returns under CAMERA_PIC_PICKING,
     * and any Throwable while starting is only logged.
     */
    private void pickImage()
    {
        closeProgressDlg();
        try
        {
            Intent internalIntent = new Intent(this, syvario.vmp.app.ui.chat.screen.conversation.ActivityImagePicker.class);
            internalIntent.putExtra("screentype",
                    String.valueOf(33));
            startActivityForResult(internalIntent, CAMERA_PIC_PICKING);
            AppLog.i("ActivityImagePicker", "Started");
        }
        catch (Throwable e)
        {
            AppLog.e("Image Picker", e.toString());
        }

    }

    /**
     * The media-store snapshot must be taken before the camera runs so retrieveImage can tell the
     * new photo apart.
     */
    private void launchCamera()
    {
        Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        FillPhotoList();
        startActivityForResult(cameraintent, CAMERA_PIC_REQUEST);

    }

    /**
     * Clears the list, then adds the display name of every external image row.
     */
    private void FillPhotoList()
    {
        GalleryList.clear();
        String[] projection = { MediaStore.Images.Media.DISPLAY_NAME };
        Cursor cursor = null;
        Uri data = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        if (data != null)
        {
            cursor = managedQuery(data, projection, null, null, null);
        }

        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                do
                {

                    String displayName = cursor.getString(0);
                    GalleryList.add(displayName);
                }
                while (cursor.moveToNext());
            }
        }
    }

    /**
     * Walks external images and treats the first row whose display name is not in the snapshot as
     * the camera's new photo: it deletes that file under CAMERA_IMAGE_BUCKET_NAME and its
     * media-store row by _ID, then stops.
     */
    private void retrieveImage(int requestcode, int resultCode, Intent intent)
    {
        if (requestcode == CAMERA_PIC_REQUEST && resultCode == RESULT_OK)
        {
            String[] projection = { MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media._ID };
            Cursor cursor = null;
            Uri data = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            if (data != null)
            {
                cursor = managedQuery(data, projection, null, null, null);
            }

            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    do
                    {
                        boolean bFound = false;

                        // Index 1 is DISPLAY_NAME and index 3 is _ID in the projection above.
                        String imagePath = cursor.getString(1);

                        for (String image : GalleryList)
                        {
                            if (image.equalsIgnoreCase(cursor.getString(1)))
                            {
                                bFound = true;
                                break;
                            }

                        }

                        if (!bFound)
                        {
                            File entry = new File(ActivityImagePicker.CAMERA_IMAGE_BUCKET_NAME, imagePath);
                            entry.delete();

                            ContentResolver cr = getContentResolver();
                            cr.delete(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    MediaStore.Images.Media._ID + "=" + cursor.getString(3),
                                    null);
                            // Only the first unmatched image is removed.
                            break;
                        }
                    }
                    while (cursor.moveToNext());
                }
            }
        }
    }

    /**
     * Contact, user, list and call-status change events do not affect this screen.
     */
    @Override
    public void onContactsChanged(ICore core) {
    }

    @Override
    public void onUsersChanged(ICore core) {
    }

    @Override
    public void onDistListsChanged(ICore core) {
    }

    @Override
    public void onContactFieldsChanged(ICore core) {
    }

    @Override
    public void onUserOnCallStatusChanged(ICore core, int callType, int statusValue) {
    }

}
