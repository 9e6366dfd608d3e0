/*
 * Keeps a local, encrypted copy of the licensed document subscription. Folders and documents are
 * rows in ContentItems, each document's node tree sits in the node tables, and PDFs and images are
 * encrypted files under the app's files directory. A "getsubscription" query produces DOCITEM
 * records, which insert or update rows; when the query completes, any local item missing from the
 * response is removed. Each new or changed document queues "getdocument" or "getbindocument";
 * their DOCNODE records fill the node tables, and image nodes queue "getdocumentimage". Every
 * database access takes syncObj first and then the database lock. Losing the licence wipes rows
 * and files.
 */
package syvario.vmp.core.content;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import syvario.vmp.R;
import syvario.vmp.app.core.events.ContentEvents;
import syvario.vmp.core.app.BaseCoreManager;
import syvario.vmp.core.app.Core;
import syvario.vmp.core.content.items.ContentDocument;
import syvario.vmp.core.content.items.ContentFolder;
import syvario.vmp.core.content.items.ContentItem;
import syvario.vmp.core.content.items.ContentNode;
import syvario.vmp.core.content.items.ContentNodeImage;
import syvario.vmp.core.content.items.ContentNodeNode;
import syvario.vmp.core.content.items.ContentNodeTable;
import syvario.vmp.core.content.items.ContentNodeText;
import syvario.vmp.core.content.items.ContentTableCell;
import syvario.vmp.core.network.NetworkQuery;
import syvario.vmp.core.network.NetworkQueryDataListenerImpl;
import syvario.vmp.core.network.NetworkQueryFilter;
import syvario.vmp.core.network.NetworkQueryListener;
import syvario.vmp.core.network.binary.BinaryListener;
import syvario.vmp.core.network.binary.FileBinaryContentListener;
import syvario.vmp.core.network.proto.ProtoConsts;
import syvario.vmp.core.network.proto.RecordsListener;
import syvario.vmp.core.network.proto.RecordsParserUtils;
import syvario.vmp.utils.AppLog;
import syvario.vmp.utils.CryptoUtils;
import syvario.vmp.utils.DatabaseUtilsEx;
import syvario.vmp.utils.IOUtils;
import syvario.vmp.utils.IntVector;
import syvario.vmp.utils.StringUtils;

/**
 * Content manager
 */
public final class ContentManager extends BaseCoreManager implements ProtoConsts
{
	/**
	 * Log tag used by every AppLog call in this class.
	 */
	private static String TAG = "ContentManager";

	/**
	 * One row per folder or document. A NULL SourceType marks a folder: insertItem writes it only
	 * for ContentDocument, and the readers build a ContentFolder when it is null.
	 */
	private static final String CONTENT_ITEMS_TABLE = "ContentItems";
	private static final String CONTENT_ITEMS_FIELD_SOURCE_TYPE = "SourceType";
	/**
	 * ParentID is the parent named by the server. ExistingParentID is filled only while that
	 * parent row exists locally, and every tree query uses it. An item whose parent is absent
	 * therefore has a NULL ExistingParentID and is listed among the root items.
	 */
	private static final String CONTENT_ITEMS_FIELD_PARENT_ID = "ParentID";
	private static final String CONTENT_ITEMS_FIELD_EXISTING_PARENT_ID = "ExistingParentID";
	private static final String CONTENT_ITEMS_FIELD_UPDATED = "Updated";
	private static final String CONTENT_ITEMS_FIELD_NAME = "Name";
	/**
	 * 0/1 flag. It is set once a document's content query completes without errors and reset to 0
	 * whenever that content is wiped.
	 */
	private static final String CONTENT_ITEMS_FIELD_CONTENT_LOADED = "ContentLoaded";
	private static final String CONTENT_ITEMS_FIELD_PRIORITY = "Priority";
	/**
	 * 1 when the row was inserted by an initial query. It is cleared when the content finishes
	 * loading or the item is updated, and it lets resumed loads keep their initial flag.
	 */
	private static final String CONTENT_ITEMS_FIELD_INITIAL = "Initial";
	/**
	 * Documents get 1 once the user opens them. A folder holds the minimum over its direct
	 * children, kept current by updateFolderOpenedNoSync.
	 */
	private static final String CONTENT_ITEMS_FIELD_OPENED = "Opened";

	/**
	 * Each node gets an autoincrement _id. NodeID is the server's node number within one ItemID,
	 * and ParentNodeID is NULL for root nodes. The per-type detail tables below reuse the same _id
	 * as their key.
	 */
	private static final String CONTENT_ITEM_NODES_TABLE = "ContentItemNodes";
	private static final String CONTENT_ITEM_NODES_FIELD_ITEM_ID = "ItemID";
	private static final String CONTENT_ITEM_NODES_FIELD_NODE_ID = "NodeID";
	private static final String CONTENT_ITEM_NODES_FIELD_PARENT_NODE_ID = "ParentNodeID";
	private static final String CONTENT_ITEM_NODES_FIELD_NODE_TYPE = "NodeType";

	private static final String CONTENT_ITEM_NODE_NODES_TABLE = "ContentItemNodeNodes";
	private static final String CONTENT_ITEM_NODE_NODES_FIELD_DATA = "Data";

	private static final String CONTENT_ITEM_TEXT_NODES_TABLE = "ContentItemTextNodes";
	private static final String CONTENT_ITEM_TEXT_NODES_FIELD_DATA = "Data";

	private static final String CONTENT_ITEM_IMAGE_NODES_TABLE = "ContentItemImageNodes";
	private static final String CONTENT_ITEM_IMAGE_NODES_FIELD_GUID = "Guid";
	private static final String CONTENT_ITEM_IMAGE_NODES_FIELD_DATA = "Data";

	private static final String CONTENT_ITEM_TABLE_NODES_TABLE = "ContentItemTableNodes";
	private static final String CONTENT_ITEM_TABLE_NODES_FIELD_GUID = "Guid";
	private static final String CONTENT_ITEM_TABLE_NODES_FIELD_SHOW_HEADERS = "ShowHeaders";
	private static final String CONTENT_ITEM_TABLE_NODES_FIELD_ROWS = "Rows";
	private static final String CONTENT_ITEM_TABLE_NODES_FIELD_COLS = "Cols";

	/**
	 * TableID holds the table node's row _id, not its NodeID, so cells are only reachable through
	 * ContentItemNodes.
	 */
	private static final String CONTENT_ITEM_TABLE_CELLS_TABLE = "ContentItemTableCells";
	private static final String CONTENT_ITEM_TABLE_CELLS_FIELD_TABLE_ID = "TableID";
	private static final String CONTENT_ITEM_TABLE_CELLS_FIELD_ROW = "Row";
	private static final String CONTENT_ITEM_TABLE_CELLS_FIELD_COL = "Col";
	private static final String CONTENT_ITEM_TABLE_CELLS_FIELD_COL_SPAN = "ColSpan";
	private static final String CONTENT_ITEM_TABLE_CELLS_FIELD_ROW_SPAN = "RowSpan";
	private static final String CONTENT_ITEM_TABLE_CELLS_FIELD_DATA = "Data";

	/**
	 * Subdirectory of Context.getFilesDir(). Images go into one subdirectory per item, while each
	 * PDF is stored directly here as "<id>.dat".
	 */
	private static final String FILES_DIR = "content";
	/**
	 * Extension of every encrypted file this class writes: PDFs and images alike.
	 */
	private static final String CRYPTED_FILES_EXT = ".dat";

	/**
	 * Constructor.
	 * 
	 * @param core Core
	 */
	public ContentManager(
		Core core)
	{
		super(core);
	}

	/**
	 * (Non-javadoc)
	 * 
	 * @see syvario.vmp.core.app.BaseCoreManager#start()
	 */
	@Override
	protected void start()
	{
		super.start();

		// Startup reuses the licensing handler, which registers the push listener and resumes
		// loading, or wipes everything when there is no licence.
		onLicensingChanged();
	}

	/**
	 * (Non-javadoc)
	 * 
	 * @see syvario.vmp.core.app.BaseCoreManager#stop()
	 */
	@Override
	protected void stop()
	{
		// Stopping only detaches the push listener; stored rows and files stay in place.
		super.stop();

		// Clear
		getAppCore().getNetworkManager().removeRecordsListener(recordsListener);
	}

	/**
	 * (Non-javadoc)
	 * 
	 * @see syvario.vmp.core.app.BaseCoreManager#clearData()
	 */
	@Override
	protected void clearData()
	{
		// Deletes the whole content directory and detaches the listener. ContentItems is not
		// touched in this method.
		super.clearData();

		// Clear files
		clearContentFiles();

		// Clear
		getAppCore().getNetworkManager().removeRecordsListener(recordsListener);
	}

	/**
	 * (Non-javadoc)
	 * 
	 * @see syvario.vmp.core.app.BaseCoreManager#isInitialDataLoaded()
	 */
	@Override
	protected boolean isInitialDataLoaded()
	{
		// True at once when unlicensed. Otherwise the subscription must have loaded once, and no
		// query of the four content types may still be queued with $INITIAL_QUERY = "Y". For
		// example, one initial "getdocumentimage" still pending keeps the result false.
		return (!isLicensed() ||
			(getPreferences().getContentLoaded() &&
			getAppCore().getNetworkManager().runtimeQueueGetActiveQueriesCount("getsubscription",
			"$INITIAL_QUERY", "Y") == 0 &&
			getAppCore().getNetworkManager().runtimeQueueGetActiveQueriesCount("getdocument",
			"$INITIAL_QUERY", "Y") == 0 &&
			getAppCore().getNetworkManager().runtimeQueueGetActiveQueriesCount("getbindocument",
			"$INITIAL_QUERY", "Y") == 0 &&
			getAppCore().getNetworkManager().runtimeQueueGetActiveQueriesCount("getdocumentimage",
			"$INITIAL_QUERY", "Y") == 0));
	}

	/**
	 * (Non-javadoc)
	 * 
	 * @see syvario.vmp.core.app.BaseCoreManager#getLicenseApp()
	 */
	@Override
	protected String getLicenseApp()
	{
		return "Documents";
	}

	/**
	 * (Non-javadoc)
	 * 
	 * @see syvario.vmp.core.app.BaseCoreManager#onLicensingChanged()
	 */
	@Override
	protected void onLicensingChanged()
	{
		// Licence lost: stop listening, drop the rows and delete the files. Licence present:
		// listen for SUBSCRIPTION_CHANGED and either start the first full load or resume missing
		// content.
		if (!isLicensed())
		{
			getAppCore().getNetworkManager().removeRecordsListener(recordsListener);
			clearDatabase();
			clearContentFiles();
		}
		else
		{
			getAppCore().getNetworkManager().addRecordsListener(new String[] {
				"SUBSCRIPTION_CHANGED"
			}, recordsListener);

			// On first run the whole subscription is fetched. Later starts only re-request
			// documents whose content or PDF file is missing.
			if (!getPreferences().getContentLoaded())
			{
				loadSubscription();
			}
			else
			{
				loadAllDocumentsContent();
			}
		}
	}

	/**
	 * Clears database.
	 */
	private void clearDatabase()
	{
		// Reset load indicator
		getPreferences().setContentLoaded(false);

		// The preference is cleared before the rows are deleted, so the next licensed start runs a
		// full subscription load. Lock order here is syncObj, then the database lock, as in every
		// other method.
		synchronized (syncObj)
		{
			synchronized (getDatabaseLock())
			{
				// Delete items
				getDatabase().delete(CONTENT_ITEMS_TABLE, null, null);
			}
		}
	}

	/**
	 * Clears content files.
	 */
	private void clearContentFiles()
	{
		// Removes every PDF file and every per-item image directory in one go.
		IOUtils.deleteRecursive(getContentDirFile());
	}

	/**
	 * Handles subscription record.
	 * 
	 * @param data Data
	 */
	private void handleRecordSubscriptionsChanged(Map<String, String> data)
	{
		// The record's payload is ignored; any change notice triggers a full subscription reload.
		loadSubscription();
	}

	/**
	 * Loads content for all documents.
	 */
	private void loadAllDocumentsContent()
	{
		// Document IDs are gathered in three lists while the locks are held. The queries are sent
		// after the cursor is closed, and only folders are excluded, because the query keeps rows
		// with a non-null SourceType.
		if (isLicensed())
		{
			IntVector idList = new IntVector();
			IntVector idListPdf = new IntVector();
			IntVector idListInitial = new IntVector();

			synchronized (syncObj)
			{
				synchronized (getDatabaseLock())
				{
					Cursor cur = getDatabase().query(CONTENT_ITEMS_TABLE,
						new String[] {
							"_id",
							CONTENT_ITEMS_FIELD_SOURCE_TYPE,
							CONTENT_ITEMS_FIELD_CONTENT_LOADED,
							CONTENT_ITEMS_FIELD_INITIAL },
						CONTENT_ITEMS_FIELD_SOURCE_TYPE + " is not null", null, null, null, null);

					try
					{
						while (cur.moveToNext())
						{
							int id = cur.getInt(0);
							boolean contentLoaded = (cur.getInt(2) != 0);

							// Source type 7 is a PDF document
							if (cur.getInt(1) == 7)
							{
								// A PDF is requested again when its flag is 0 or when its .dat
								// file is gone. That covers a row still marked loaded after the
								// content directory was deleted.
								if (!contentLoaded ||
									!getItemPdfFile(id).exists())
									idListPdf.addElement(id);
							}
							else
							{
								if (!contentLoaded)
									idList.addElement(id);
							}

							// Remembered so a resumed request keeps $INITIAL_QUERY and its
							// progress title, and still counts in isInitialDataLoaded.
							if (cur.getInt(3) != 0)
								idListInitial.addElement(id);
						}
					}
					finally
					{
						cur.close();
					}
				}
			}

			// Plain documents are queued first, PDFs second, each with the initial flag its row
			// carried.
			int len = idList.size();

			for (int i = 0; i < len; i++)
			{
				int id = idList.elementAt(i);

				loadDocumentContent(id, idListInitial.contains(id), false);
			}

			len = idListPdf.size();

			for (int i = 0; i < len; i++)
			{
				int id = idListPdf.elementAt(i);

				loadPdfDocumentContent(id, idListInitial.contains(id), false);
			}
		}
	}

	/**
	 * Removes all network requests from list.
	 */
	private void removeAllNetworkRequestsNoSync()
	{
		// Drops every queued subscription, document, PDF and image request. NoSync means the
		// caller already holds syncObj; loadSubscription uses this so a fresh subscription load
		// replaces all pending downloads.
		getAppCore().getNetworkManager().runtimeQueueRemove(new NetworkQueryFilter()
			{
				@Override
				public boolean match(NetworkQuery request)
				{
					String query = request.getQuery();

					return ("getsubscription".equals(query) ||
						"getdocument".equals(query) ||
						"getdocumentimage".equals(query) ||
						"getbindocument".equals(query));
				}
			});
	}

	/**
	 * Loads subscription.
	 */
	private void loadSubscription()
	{
		if (isLicensed())
		{
			synchronized (syncObj)
			{
				removeAllNetworkRequestsNoSync();

				NetworkQuery request = getAppCore().getNetworkManager().createNewQuery("getsubscription");

				// The query is retried on error; the subscription listener only acts once it
				// completes without errors.
				request.setRetryOnError(true);

				if (!getPreferences().getContentLoaded())
				{
					// Marking the query initial makes isInitialDataLoaded wait for it and shows a
					// progress title. Later reloads stay silent.
					request.putParameter("$INITIAL_QUERY", true);
					request.setProgressTitle(getAppCore().getContext().getString(R.string.title_progress_content_subscription));
				}

				// networkQueryListenerSubscription collects the ID of every DOCITEM record and
				// calls handleSubscriptionLoaded when the query completes.
				getAppCore().getNetworkManager().runtimeQueueSend(request, networkQueryListenerSubscription);
			}
		}
	}

	/**
	 * Handles load subscription completed event.
	 * 
	 * @param request Request
	 * @param loadedItemsID Loaded items IDs
	 * @param initial Initial load flag
	 */
	private void handleSubscriptionLoaded(
		NetworkQuery request,
		int[] loadedItemsID,
		boolean initial)
	{
		// The flag is set before the cleanup, so a later start resumes documents instead of
		// fetching the whole subscription again.
		getPreferences().setContentLoaded(true);

		synchronized (syncObj)
		{
			// Starts from every local ID, folders included, and subtracts the IDs in the response.
			// With local {1,2,3} and loaded {1,3}, only item 2 is removed.
			IntVector idList = new IntVector(getAllItemsIDNoSync(false));
			ArrayList<ContentDocument> removedDocuments = new ArrayList<ContentDocument>();

			for (int i = loadedItemsID.length - 1; i >= 0; i--)
			{
				idList.removeElement(loadedItemsID[i]);
			}

			for (int i = idList.size() - 1; i >= 0; i--)
			{
				int id = idList.elementAt(i);

				try
				{
					// The item is read before it is deleted so it can still be reported. Each step
					// has its own try, so one failing ID does not stop removal of the rest.
					ContentItem item = getItem(id);

					if (item != null &&
						item instanceof ContentDocument)
						removedDocuments.add((ContentDocument) item);
				}
				catch (Exception ex)
				{
					AppLog.e(TAG, "Cannot process removed item " + id, ex);
				}

				try
				{
					removeItemNoSync(id);
				}
				catch (Exception ex)
				{
					AppLog.e(TAG, "Cannot remove content item " + id, ex);
				}
			}

			// After an initial load every row is marked opened, so nothing fetched on first sync
			// counts as new. On later loads each removed document goes to the alarm rules with
			// change action 3.
			if (initial)
			{
				synchronized (getDatabaseLock())
				{
					// Set all as opened
					ContentValues cv = new ContentValues();

					cv.put(CONTENT_ITEMS_FIELD_OPENED, 1);

					getDatabase().update(CONTENT_ITEMS_TABLE, cv, null, null);
				}
			}
			else
			{
				// Send notifications for removed documents
				for (ContentDocument doc : removedDocuments)
				{
					getAppCore().getAlarmRulesManager().executeNewItem(request.getID(),
						doc, 3);
				}
			}
		}

		try
		{
			// Raised after syncObj is released; listener failures are only logged.
			ContentEvents.onSubscriptionLoaded(getCore());
		}
		catch (Exception ex)
		{
			AppLog.e(TAG, "ContentEvents.onSubscriptionLoaded()", ex);
		}
	}

	/**
	 * Handles DOCITEM (FOLDER) record - creates folder.
	 * 
	 * @param request Request
	 * @param data Record data
	 * @return Folder ID
	 */
	private int handleRecordDocItemFolder(
		NetworkQuery request,
		Map<String, String> data)
	{
		// Priority and Opened are passed as 0 and false, in the same positions where getItems
		// passes the stored columns.
		boolean initial = request.getParameter("$INITIAL_QUERY", false);
		ContentFolder item = new ContentFolder(RecordsParserUtils.getInteger(data, "ID"),
			RecordsParserUtils.getInteger(data, "ParentID"),
			RecordsParserUtils.getStringNotNull(data, "Name"),
			RecordsParserUtils.getDate(data, "Updated"), 0, false);
		ContentItem oldItem = getItem(item.getID());

		// An existing row of another kind (a document) is deleted first, so the folder is then
		// inserted fresh.
		if (oldItem != null &&
			!(oldItem instanceof ContentFolder))
		{
			// Remove item (different types)
			synchronized (syncObj)
			{
				removeItemNoSync(item.getID());

				oldItem = null;
			}
		}

		// Inserted when new, rewritten only when the record's Updated is later. Equal or older
		// timestamps leave the row as it is. The ID is returned in every case, so unchanged items
		// also survive the removal pass.
		if (oldItem == null)
		{
			// Insert new item
			insertItem(item, initial);
		}
		else if (oldItem.getUpdated() < item.getUpdated())
		{
			updateItem(item);
		}

		return item.getID();
	}

	/**
	 * Handles DOCITEM (DOCUMENT) record - creates document.
	 * 
	 * @param request Request
	 * @param data Record data
	 * @return Document ID
	 */
	private int handleRecordDocItemDocument(
		NetworkQuery request,
		Map<String, String> data)
	{
		boolean initial = request.getParameter("$INITIAL_QUERY", false);
		// Same record layout as a folder, plus "Source", which ContentSourceType.parse turns into
		// the stored SourceType.
		ContentDocument item = new ContentDocument(RecordsParserUtils.getInteger(data, "ID"),
			RecordsParserUtils.getInteger(data, "ParentID"),
			RecordsParserUtils.getStringNotNull(data, "Name"),
			RecordsParserUtils.getDate(data, "Updated"), 0, false,
			ContentSourceType.parse(RecordsParserUtils.getString(data, "Source")));
		ContentItem oldItem = getItem(item.getID());
		boolean loadContent = false;
		boolean updated = false;

		// A folder stored under the same ID is deleted first, so the document is then inserted
		// fresh.
		if (oldItem != null &&
			!(oldItem instanceof ContentDocument))
		{
			// Remove item (different types)
			synchronized (syncObj)
			{
				removeItemNoSync(item.getID());

				oldItem = null;
			}
		}

		// New documents always have their content queued; equal or older timestamps queue nothing.
		if (oldItem == null)
		{
			// Insert new item and load content
			loadContent = true;
			insertItem(item, initial);
		}
		else if (oldItem.getUpdated() < item.getUpdated())
		{
			// Update item and reload content
			synchronized (syncObj)
			{
				// Old nodes and files are wiped and ContentLoaded is reset before the new content
				// is requested.
				removeItemContentNoSync(item.getID());
			}

			loadContent = true;
			updateItem(item);

			updated = true;
		}

		if (loadContent)
		{
			// Source type 7 is fetched as a binary PDF file, every other type as DOCNODE records.
			// The updated flag becomes change action 2 instead of 1.
			if (item.getSourceType() == 7)
			{
				loadPdfDocumentContent(item.getID(), initial, updated);
			}
			else
			{
				loadDocumentContent(item.getID(), initial, updated);
			}
		}

		return item.getID();
	}

	/**
	 * Loads document content.
	 * 
	 * @param itemID Document ID
	 * @param initial Load as initial data flag
	 * @param updated Updated document flag
	 */
	private void loadDocumentContent(
		int itemID,
		boolean initial,
		boolean updated)
	{
		if (isLicensed())
		{
			synchronized (syncObj)
			{
				// Initial requests carry $INITIAL_QUERY and a progress title. Later ones carry
				// $CHANGE_ACTION, 2 for an updated document and 1 for a new one, which
				// handleDocumentContentLoaded passes on to the alarm rules.
				NetworkQuery request = getAppCore().getNetworkManager().createNewQuery("getdocument");

				request.putParameter("ID", itemID);
				request.setRetryOnError(true);

				if (initial)
				{
					request.putParameter("$INITIAL_QUERY", true);
					request.setProgressTitle(getAppCore().getContext().getString(R.string.title_progress_content));
				}
				else
					request.putParameter("$CHANGE_ACTION",
						updated ? 2 : 1);

				getAppCore().getNetworkManager().runtimeQueueSend(request, networkQueryListenerDocumentContent);
			}
		}
	}

	/**
	 * Loads PDF document content.
	 * 
	 * @param itemID Document ID
	 * @param initial Load as initial data flag
	 * @param updated Updated document flag
	 */
	private void loadPdfDocumentContent(
		int itemID,
		boolean initial,
		boolean updated)
	{
		if (isLicensed())
		{
			synchronized (syncObj)
			{
				// Same initial / change-action scheme as loadDocumentContent. The binary body is
				// written to the item's .dat file by the listener's getBinaryListener.
				NetworkQuery request = getAppCore().getNetworkManager().createNewQuery("getbindocument");

				request.putParameter("ID", itemID);
				request.putParameter("Offset", 0);
				request.putParameter("Split", false);
				request.setRetryOnError(true);
				request.enableCompression(false); // do not compress PDF files!

				if (initial)
				{
					request.putParameter("$INITIAL_QUERY", true);
					request.setProgressTitle(getAppCore().getContext().getString(R.string.title_progress_content));
				}
				else
					request.putParameter("$CHANGE_ACTION",
						updated ? 2 : 1);

				getAppCore().getNetworkManager().runtimeQueueSend(request, networkQueryListenerDocumentContent);
			}
		}
	}

	/**
	 * Notify document loading progress changed.
	 * @param itemID Document ID
	 */
	private void notifyOnDocumentContentLoadingProgress(int itemID)
	{
		try
		{
			// Failures in event listeners are logged and never reach the network callbacks.
			ContentEvents.onDocumentContentLoadingProgress(getCore(), itemID);
		}
		catch (Exception ex)
		{
			AppLog.e(TAG, "ContentEvents.onDocumentContentLoadingProgress()", ex);
		}
	}

	/**
	 * Loads image.
	 * 
	 * @param itemID Document ID
	 * @param guid Image GUID
	 * @param initial Load as initial data flag
	 */
	private void loadImage(
		int itemID,
		String guid,
		boolean initial)
	{
		// Reached only from the image DOCNODE handler. It has no licence check and no change
		// action; the image body is streamed into the file named by itemID and guid.
		synchronized (syncObj)
		{
			NetworkQuery request = getAppCore().getNetworkManager().createNewQuery("getdocumentimage");

			request.putParameter("ID", itemID);
			request.putParameter("GUID", guid);
			request.setRetryOnError(true);
			request.enableCompression(false); // do not compress JPEG images!

			if (initial)
			{
				request.putParameter("$INITIAL_QUERY", true);
				request.setProgressTitle(getAppCore().getContext().getString(R.string.title_progress_content));
			}

			getAppCore().getNetworkManager().runtimeQueueSend(request, networkQueryListenerDocumentImage);
		}
	}

	/**
	 * Handles document load started - removes content.
	 * 
	 * @param request Request
	 */
	private void handleDocumentContentLoadingStarted(NetworkQuery request)
	{
		// Runs when a content query starts, so a retried or resumed load begins with no nodes, a
		// reset ContentLoaded flag and an empty item directory.
		int id = request.getParameter("ID", 0);

		synchronized (syncObj)
		{
			removeItemContentNoSync(id);
		}
	}

	/**
	 * Handles document load completed event.
	 * 
	 * @param request Request
	 */
	private void handleDocumentContentLoaded(NetworkQuery request)
	{
		// Queries sent as initial carry no $CHANGE_ACTION, so 2 is the fallback. Only queries that
		// completed without errors reach this point, and images may still be downloading.
		boolean initial = request.getParameter("$INITIAL_QUERY", false);
		int changeAction = request.getParameter("$CHANGE_ACTION", 2);
		int id = request.getParameter("ID", 0);

		synchronized (syncObj)
		{
			synchronized (getDatabaseLock())
			{
				ContentValues cv = new ContentValues();

				cv.put(CONTENT_ITEMS_FIELD_CONTENT_LOADED, 1);
				cv.put(CONTENT_ITEMS_FIELD_INITIAL, 0);

				// Clears Initial together with the loaded flag, so a later resume of this document
				// is not sent as an initial query.
				getDatabase().update(CONTENT_ITEMS_TABLE, cv,
					"_id = " + id, null);
			}
		}

		if (!initial)
		{
			// Notify document content loaded
			getAppCore().getAlarmRulesManager().executeNewItem(request.getID(), getItem(id), changeAction);
		}
	}

	/**
	 * Handles DOCNODE record - dispatches according to node type.
	 * 
	 * @param request Request
	 * @param data Record data
	 */
	private void handleRecordDocNode(
		NetworkQuery request,
		Map<String, String> data)
	{
		// Types 1 to 4 map to the NODE, TEXT, IMAGE and TABLE handlers; any other type is logged
		// and dropped.
		int type = ContentNodeType.parse(RecordsParserUtils.getString(data, "Type"));

		switch (type)
		{
			case 1:
				handleRecordDocNodeNode(request, data);
				break;
			case 2:
				handleRecordDocNodeText(request, data);
				break;
			case 3:
				handleRecordDocNodeImage(request, data);
				break;
			case 4:
				handleRecordDocNodeTable(request, data);
				break;
			default:
				AppLog.e(TAG, "Unknown DOCNODE: " + RecordsParserUtils.getString(data, "Type"));
				break;
		}
	}

	/**
	 * Inserts document node in database within current transaction.
	 * 
	 * @param db Database instance
	 * @param data Record data
	 * @param type Node type
	 * @return Node database ID
	 */
	private int insertDocNode(
		SQLiteDatabase db,
		Map<String, String> data,
		int type)
	{
		// Insert node
		ContentValues cv = new ContentValues();

		// Writes the common node row. ParentID <= 0 leaves ParentNodeID NULL, which is what the
		// "is null" root filters rely on. The new row's _id is returned for the detail insert;
		// insertOrThrow raises on failure.
		cv.put(CONTENT_ITEM_NODES_FIELD_ITEM_ID, RecordsParserUtils.getInteger(data, "DocID"));
		cv.put(CONTENT_ITEM_NODES_FIELD_NODE_ID, RecordsParserUtils.getInteger(data, "ID"));

		int parentNodeID = RecordsParserUtils.getInteger(data, "ParentID");

		if (parentNodeID > 0)
			cv.put(CONTENT_ITEM_NODES_FIELD_PARENT_NODE_ID, parentNodeID);

		cv.put(CONTENT_ITEM_NODES_FIELD_NODE_TYPE, type);

		return (int) db.insertOrThrow(CONTENT_ITEM_NODES_TABLE, null, cv);
	}

	/**
	 * Handles DOCNODE (NODE) record - creates node.
	 * 
	 * @param request Request
	 * @param data Record data
	 */
	private void handleRecordDocNodeNode(
		NetworkQuery request,
		Map<String, String> data)
	{
		AppLog.i(TAG, "Dispatching record: DOCNODE (NODE)");

		synchronized (syncObj)
		{
			synchronized (getDatabaseLock())
			{
				SQLiteDatabase db = getDatabase();

				// One transaction per record keeps the node row and its detail row together; an
				// exception rolls back both.
				db.beginTransaction();

				try
				{
					// Insert node
					int id = insertDocNode(db, data, 1);

					// Insert node data
					ContentValues cv = new ContentValues();

					cv.put("_id", id);
					// Structural node data is encrypted as received, without the link stripping
					// applied to text.
					cv.put(CONTENT_ITEM_NODE_NODES_FIELD_DATA, encrypt(RecordsParserUtils.getString(data, "Data")));
					db.insertOrThrow(CONTENT_ITEM_NODE_NODES_TABLE, null, cv);

					db.setTransactionSuccessful();
				}
				finally
				{
					db.endTransaction();
				}
			}
		}
	}

	/**
	 * Handles DOCNODE (TEXT) record - creates text node.
	 * 
	 * @param request Request
	 * @param data Record data
	 */
	private void handleRecordDocNodeText(
		NetworkQuery request,
		Map<String, String> data)
	{
		AppLog.i(TAG, "Dispatching record: DOCNODE (TEXT)");

		String text = RecordsParserUtils.getString(data, "Data");

		// Link stripping happens before any lock is taken.
		text = parseText(text);

		synchronized (syncObj)
		{
			synchronized (getDatabaseLock())
			{
				SQLiteDatabase db = getDatabase();

				db.beginTransaction();

				try
				{
					// Insert node
					int id = insertDocNode(db, data, 2);

					// Insert text content
					ContentValues cv = new ContentValues();

					cv.put("_id", id);
					cv.put(CONTENT_ITEM_TEXT_NODES_FIELD_DATA, encrypt(text));
					db.insertOrThrow(CONTENT_ITEM_TEXT_NODES_TABLE, null, cv);

					db.setTransactionSuccessful();
				}
				finally
				{
					db.endTransaction();
				}
			}
		}
	}

	/**
	 * Handles DOCNODE (IMAGE) record - creates image node.
	 * 
	 * @param request Request
	 * @param data Record data
	 */
	private void handleRecordDocNodeImage(
		NetworkQuery request,
		Map<String, String> data)
	{
		AppLog.i(TAG, "Dispatching record: DOCNODE (IMAGE)");

		int itemID = RecordsParserUtils.getInteger(data, "DocID");
		// getNodeImageFile throws IllegalArgumentException for a GUID that resolves outside the
		// item directory. The exception propagates to the record listener, which logs it, so
		// nothing is stored and no image query is sent.
		String guid = RecordsParserUtils.getString(data, "GUID");

		// Image file must stay within item directory
		getNodeImageFile(itemID, guid);

		synchronized (syncObj)
		{
			synchronized (getDatabaseLock())
			{
				SQLiteDatabase db = getDatabase();

				db.beginTransaction();

				try
				{
					// Insert node
					int id = insertDocNode(db, data, 3);

					// Insert image
					ContentValues cv = new ContentValues();

					cv.put("_id", id);
					cv.put(CONTENT_ITEM_IMAGE_NODES_FIELD_GUID, guid);
					// The record's inline binary is stored encrypted in the row; the image file
					// itself comes from the separate image query below.
					cv.put(CONTENT_ITEM_IMAGE_NODES_FIELD_DATA, encrypt(RecordsParserUtils.getBinary(
						data, "Data")));
					db.insertOrThrow(CONTENT_ITEM_IMAGE_NODES_TABLE, null, cv);

					db.setTransactionSuccessful();
				}
				finally
				{
					db.endTransaction();
				}
			}
		}

		// The image query inherits the initial flag, so initial image downloads also hold back
		// isInitialDataLoaded.
		boolean initial = request.getParameter("$INITIAL_QUERY", false);

		// Load image
		loadImage(itemID, guid, initial);
	}

	/**
	 * Handles DOCNODE (TABLE) record - creates table node.
	 * 
	 * @param request Request
	 * @param data Record data
	 */
	private void handleRecordDocNodeTable(
		NetworkQuery request,
		Map<String, String> data)
	{
		AppLog.i(TAG, "Dispatching record: DOCNODE (TABLE)");

		// Read before locking; they bound the cell loop and are stored for getTableNodeCells to
		// size its array.
		int rows = RecordsParserUtils.getInteger(data, "Rows");
		int cols = RecordsParserUtils.getInteger(data, "Cols");

		synchronized (syncObj)
		{
			synchronized (getDatabaseLock())
			{
				SQLiteDatabase db = getDatabase();

				db.beginTransaction();

				try
				{
					// Insert node
					int id = insertDocNode(db, data, 4);

					// Insert table
					ContentValues cv = new ContentValues();

					cv.put("_id", id);
					cv.put(CONTENT_ITEM_TABLE_NODES_FIELD_GUID, RecordsParserUtils.getString(data, "GUID"));
					cv.put(CONTENT_ITEM_TABLE_NODES_FIELD_SHOW_HEADERS, RecordsParserUtils.getBoolean(data,
						"Showheaders") ? 1 : 0);
					cv.put(CONTENT_ITEM_TABLE_NODES_FIELD_ROWS, rows);
					cv.put(CONTENT_ITEM_TABLE_NODES_FIELD_COLS, cols);
					db.insertOrThrow(CONTENT_ITEM_TABLE_NODES_TABLE, null, cv);

					// Insert table cells
					for (int row = 0; row < rows; row++)
					{
						// Cells arrive as keys such as "Data[1,2]", with optional
						// "Data[1,2].ColSpan" and ".RowSpan" that default to 1. A missing cell key
						// writes no row, and getTableNodeCells returns null there.
						String rowKey = "Data[" + row + ",";

						for (int col = 0; col < cols; col++)
						{
							String cellKey = rowKey + col + ']';
							String cellData = data.get(cellKey);

							if (cellData != null)
							{
								cellData = parseText(cellData);

								// The same ContentValues is reused for each cell, so it is cleared
								// first to drop the table columns.
								cv.clear();
								cv.put(CONTENT_ITEM_TABLE_CELLS_FIELD_TABLE_ID, id);
								cv.put(CONTENT_ITEM_TABLE_CELLS_FIELD_ROW, row);
								cv.put(CONTENT_ITEM_TABLE_CELLS_FIELD_COL, col);
								cv.put(CONTENT_ITEM_TABLE_CELLS_FIELD_COL_SPAN, RecordsParserUtils.getInteger(data,
									1, cellKey + ".ColSpan"));
								cv.put(CONTENT_ITEM_TABLE_CELLS_FIELD_ROW_SPAN, RecordsParserUtils.getInteger(data,
									1, cellKey + ".RowSpan"));
								cv.put(CONTENT_ITEM_TABLE_CELLS_FIELD_DATA, encrypt(cellData));
								db.insertOrThrow(CONTENT_ITEM_TABLE_CELLS_TABLE, null, cv);
							}
						}
					}

					db.setTransactionSuccessful();
				}
				finally
				{
					db.endTransaction();
				}
			}
		}
	}

	/**
	 * Parse text and replace pinto tags.
	 * 
	 * @param text Text to parse
	 * @return Parsed text
	 */
	private static String parseText(String text)
	{
		// Null or empty text is returned unchanged. Otherwise each anchor whose href starts with
		// "pinto:" becomes its label, so <a href="pinto:x">Intro</a> turns into Intro. Anchors
		// whose label contains a tag are not matched.
		if (!StringUtils.isNullOrEmpty(text))
		{
			String res = text.replaceAll(
				"<a\\s*href=\"\\s*pinto:[^\"]*\">([^<]*)</a>", "$1");

			text = res;
		}

		return text;
	}

	/**
	 * Returns content directory file.
	 * 
	 * @return Content directory file
	 */
	private File getContentDirFile()
	{
		// Root of all stored files; clearContentFiles deletes it recursively.
		return new File(getAppCore().getContext().getFilesDir(),
			FILES_DIR);
	}

	/**
	 * Returns item directory file.
	 * 
	 * @param itemID Item ID
	 * @return Item directory file
	 */
	private File getItemDirFile(int itemID)
	{
		// Named by the decimal ID, e.g. "content/42", and holds that item's images.
		return new File(getContentDirFile(), Integer.toString(itemID));
	}

	/**
	 * Returns image node file.
	 * 
	 * @param itemID Item ID
	 * @param guid Image GUID
	 * @return Image file
	 */
	private File getNodeImageFile(
		int itemID,
		String guid)
	{
		// The file is "<guid>.dat" in the item directory. Both paths are resolved canonically, and
		// the separator is appended so that "content/7" does not accept a file in "content/70". A
		// GUID containing "../" that leaves the directory, or any IOException, raises
		// IllegalArgumentException.
		File dir = getItemDirFile(itemID);
		File file = new File(dir, guid + CRYPTED_FILES_EXT);

		try
		{
			String dirPath = dir.getCanonicalPath() + File.separator;

			if (!file.getCanonicalPath().startsWith(dirPath))
				throw new IllegalArgumentException("Invalid image GUID: " + guid);
		}
		catch (IOException ex)
		{
			throw new IllegalArgumentException("Invalid image GUID: " + guid, ex);
		}

		return file;
	}

	/**
	 * Returns item PDF file.
	 * 
	 * @param itemID Item ID
	 * @return PDF file
	 */
	private File getItemPdfFile(int itemID)
	{
		// Sits beside the item directories, e.g. "content/42.dat".
		return new File(getContentDirFile(), Integer.toString(itemID) + CRYPTED_FILES_EXT);
	}

	/**
	 * Returns all items IDs.
	 * 
	 * @param documentsOnly Return only documents (no folders) flag
	 * @return Items IDs
	 */
	private int[] getAllItemsIDNoSync(boolean documentsOnly)
	{
		// The caller must hold syncObj. With documentsOnly false, folders are included too;
		// handleSubscriptionLoaded uses that so missing folders are removed as well.
		synchronized (getDatabaseLock())
		{
			return DatabaseUtilsEx.intArrayForQuery(getDatabase(),
				documentsOnly ? "select _id from " + CONTENT_ITEMS_TABLE + " where " +
				CONTENT_ITEMS_FIELD_SOURCE_TYPE + " is not null" :
				"select _id from " + CONTENT_ITEMS_TABLE, null);
		}
	}

	/**
	 * Removes item files.
	 * 
	 * @param itemID Item ID
	 */
	private void removeItemFilesNoSync(int itemID)
	{
		// Files are deleted before the directory, since File.delete does not remove a non-empty
		// directory; only one level is walked.
		File itemDir = getItemDirFile(itemID);

		if (itemDir.exists())
		{
			File[] files = itemDir.listFiles();

			for (File f : files)
			{
				f.delete();
			}

			itemDir.delete();
		}
	}

	/**
	 * Removes item.
	 * 
	 * @param itemID Item ID
	 */
	private void removeItemNoSync(int itemID)
	{
		// The ancestors' Opened is recomputed first, while this row still exists and with this
		// item ignored, since the walk reads its ExistingParentID. Children are then cut loose to
		// the root and the row is deleted; files go after the transaction.
		synchronized (getDatabaseLock())
		{
			SQLiteDatabase db = getDatabase();

			db.beginTransaction();

			try
			{
				// Update all parents
				updateParentsOpenedNoSync(itemID, itemID);

				// Update direct children
				ContentValues cv = new ContentValues();

				cv.putNull(CONTENT_ITEMS_FIELD_EXISTING_PARENT_ID);

				db.update(CONTENT_ITEMS_TABLE, cv, CONTENT_ITEMS_FIELD_EXISTING_PARENT_ID +
					" = " + itemID, null);

				// Delete item
				db.delete(CONTENT_ITEMS_TABLE, "_id = " + itemID, null);

				db.setTransactionSuccessful();
			}
			finally
			{
				db.endTransaction();
			}
		}

		removeItemFilesNoSync(itemID);
	}

	/**
	 * Removes item content.
	 * 
	 * @param itemID Item ID
	 */
	private void removeItemContentNoSync(int itemID)
	{
		// Drops the document's node rows and marks its content as not loaded, then deletes the
		// item directory with its images.
		synchronized (getDatabaseLock())
		{
			SQLiteDatabase db = getDatabase();

			db.beginTransaction();

			try
			{
				// Delete nodes
				db.delete(CONTENT_ITEM_NODES_TABLE, CONTENT_ITEM_NODES_FIELD_ITEM_ID + " = " + itemID, null);

				// Reset content loaded flag
				ContentValues cv = new ContentValues();

				cv.put(CONTENT_ITEMS_FIELD_CONTENT_LOADED, 0);

				db.update(CONTENT_ITEMS_TABLE, cv, "_id = " + itemID, null);

				db.setTransactionSuccessful();
			}
			finally
			{
				db.endTransaction();
			}
		}

		removeItemFilesNoSync(itemID);
	}

	/**
	 * Inserts item.
	 * 
	 * @param item Item
	 * @param initial Initial load flag
	 */
	private void insertItem(
		ContentItem item,
		boolean initial)
	{
		int id = item.getID();
		int parentID = item.getParentID();

		synchronized (syncObj)
		{
			synchronized (getDatabaseLock())
			{
				SQLiteDatabase db = getDatabase();

				db.beginTransaction();

				try
				{
					// ExistingParentID is set only when the parent row is already present. A child
					// that arrives before its folder starts at the root and is attached once the
					// folder is inserted.
					boolean parentExists = (parentID > 0 && DatabaseUtils.longForQuery(db,
						"select count(*) from " + CONTENT_ITEMS_TABLE + " where " +
						"_id = " + parentID, null) > 0);
					ContentValues cv = new ContentValues();

					cv.put("_id", id);

					if (parentID > 0)
						cv.put(CONTENT_ITEMS_FIELD_PARENT_ID, parentID);

					if (parentExists)
						cv.put(CONTENT_ITEMS_FIELD_EXISTING_PARENT_ID, parentID);

					if (item instanceof ContentDocument)
						cv.put(CONTENT_ITEMS_FIELD_SOURCE_TYPE, ((ContentDocument) item).getSourceType());

					cv.put(CONTENT_ITEMS_FIELD_NAME, encrypt(item.getName()));
					cv.put(CONTENT_ITEMS_FIELD_UPDATED, item.getUpdated());
					cv.put(CONTENT_ITEMS_FIELD_INITIAL, initial ? 1 : 0);
					// New items start unopened, so each one counts as new until opened or marked
					// by the initial pass.
					cv.put(CONTENT_ITEMS_FIELD_OPENED, 0);

					db.insertOrThrow(CONTENT_ITEMS_TABLE, null, cv);

					// Update direct children parent ID
					cv.clear();
					// Adopts children inserted earlier: e.g. item 12 with ParentID 5 stored before
					// folder 5 now gets ExistingParentID 5.
					cv.put(CONTENT_ITEMS_FIELD_EXISTING_PARENT_ID, id);

					db.update(CONTENT_ITEMS_TABLE, cv, CONTENT_ITEMS_FIELD_PARENT_ID +
						" = " + id, null);

					// Update folders
					if (item instanceof ContentFolder)
						updateFolderOpenedNoSync(id, -1);

					// Update all parents
					updateParentsOpenedNoSync(id, -1);

					db.setTransactionSuccessful();
				}
				finally
				{
					db.endTransaction();
				}
			}
		}
	}

	/**
	 * Updates item.
	 * 
	 * @param item Item
	 */
	private void updateItem(ContentItem item)
	{
		// Rewrites name, timestamp and source type in place; the parent columns are not rewritten.
		// A changed document is marked unopened again, and its ancestors are recomputed. Folders
		// keep their Opened value.
		int id = item.getID();

		synchronized (syncObj)
		{
			synchronized (getDatabaseLock())
			{
				SQLiteDatabase db = getDatabase();

				db.beginTransaction();

				try
				{
					ContentValues cv = new ContentValues();

					if (item instanceof ContentDocument)
					{
						cv.put(CONTENT_ITEMS_FIELD_SOURCE_TYPE, ((ContentDocument) item).getSourceType());
						cv.put(CONTENT_ITEMS_FIELD_OPENED, 0);
					}

					cv.put(CONTENT_ITEMS_FIELD_NAME, encrypt(item.getName()));
					cv.put(CONTENT_ITEMS_FIELD_UPDATED, item.getUpdated());
					cv.put(CONTENT_ITEMS_FIELD_INITIAL, 0);

					db.update(CONTENT_ITEMS_TABLE, cv, "_id = " + id, null);

					// Update all parents
					if (item instanceof ContentDocument)
						updateParentsOpenedNoSync(id, -1);

					db.setTransactionSuccessful();
				}
				finally
				{
					db.endTransaction();
				}
			}
		}
	}

	/**
	 * Updates item parents opened flag.
	 * 
	 * @param id Item ID
	 * @param ignoreChildID Child to ignore
	 */
	private void updateParentsOpenedNoSync(
		int id,
		int ignoreChildID)
	{
		// Update parents
		SQLiteDatabase db = getDatabase();

		// Each pass replaces id with its parent, or -1 at the root. The walk stops at the root or
		// at the first folder whose flag does not change, because its ancestors then stay correct.
		// The starting row must exist, since DatabaseUtils.longForQuery throws when the query
		// returns no row.
		do
		{
			id = (int) DatabaseUtils.longForQuery(db,
				"select ifnull(" + CONTENT_ITEMS_FIELD_EXISTING_PARENT_ID + ", -1) from " +
					CONTENT_ITEMS_TABLE + " where _id = " + id,
				null);
		}
		while (id >= 0 && updateFolderOpenedNoSync(id, ignoreChildID));
	}

	/**
	 * Updates folder opened flag.
	 * 
	 * @param folderID Folder ID
	 * @param ignoreChildID Child to ignore
	 * @return <code>true</code> - flag was changed, <code>false</code> - flag was not changed
	 */
	private boolean updateFolderOpenedNoSync(
		int folderID,
		int ignoreChildID)
	{
		// Update folder
		SQLiteDatabase db = getDatabase();
		// min over the direct children's Opened, or 1 for a folder without children. Children 1
		// and 0 give 0; with the 0-child ignored, the result is 1.
		int childrenStatus = (int) DatabaseUtils.longForQuery(db,
			"select ifnull(min(" + CONTENT_ITEMS_FIELD_OPENED + "), 1) from " + CONTENT_ITEMS_TABLE +
				" where " + CONTENT_ITEMS_FIELD_EXISTING_PARENT_ID + " = " + folderID +
				(ignoreChildID > 0 ? " and _id <> " + ignoreChildID : ""),
			null);
		ContentValues cv = new ContentValues();

		cv.put(CONTENT_ITEMS_FIELD_OPENED, childrenStatus);

		// Only update if old value is different than new
		int cnt = db.update(CONTENT_ITEMS_TABLE, cv,
			"_id = " + folderID + " and " +
			CONTENT_ITEMS_FIELD_OPENED + " <> " + childrenStatus, null);

		return (cnt > 0);
	}

	/**
	 * Sets item opened.
	 * 
	 * @param id Item ID.
	 */
	public void setItemOpened(int id)
	{
		// Cancel notifications
		getAppCore().getAlarmRulesManager().cancelContentDocumentNotifications(id);

		// Only rows with a SourceType are changed, so a folder ID does nothing. The update counts
		// matching rows, so the ancestors are rechecked whenever the document exists, even if it
		// was already opened.
		synchronized (syncObj)
		{
			synchronized (getDatabaseLock())
			{
				SQLiteDatabase db = getDatabase();

				db.beginTransaction();

				try
				{
					ContentValues cv = new ContentValues();

					cv.put(CONTENT_ITEMS_FIELD_OPENED, 1);

					int cnt = db.update(CONTENT_ITEMS_TABLE, cv, "_id = " + id +
							" and " + CONTENT_ITEMS_FIELD_SOURCE_TYPE + " is not null", null);

					if (cnt > 0)
						updateParentsOpenedNoSync(id, -1);

					db.setTransactionSuccessful();
				}
				finally
				{
					db.endTransaction();
				}
			}
		}
	}

	/**
	 * Returns subscription root items.
	 * 
	 * @return Items
	 */
	public ContentItem[] getRootItems()
	{
		// Any value <= 0 selects rows with a NULL ExistingParentID: real root items plus items
		// whose parent is not stored.
		return getItems(-1);
	}

	/**
	 * Returns subscription items by parent item ID.
	 * 
	 * @param parentItemID Parent item ID
	 * @return Items
	 */
	public ContentItem[] getItems(int parentItemID)
	{
		AppLog.i(TAG, "Get items: ParentItemID = " + parentItemID);

		if (!isLicensed()) return new ContentItem[0];

		ArrayList<ContentItem> res = new ArrayList<ContentItem>();

		synchronized (syncObj)
		{
			synchronized (getDatabaseLock())
			{
				// Column order is fixed because both constructors below read by index; the name is
				// decrypted per row.
				Cursor cur = getDatabase().query(CONTENT_ITEMS_TABLE,
					new String[] {
						CONTENT_ITEMS_FIELD_SOURCE_TYPE,
						"_id",
						CONTENT_ITEMS_FIELD_EXISTING_PARENT_ID,
						CONTENT_ITEMS_FIELD_NAME,
						CONTENT_ITEMS_FIELD_UPDATED,
						CONTENT_ITEMS_FIELD_PRIORITY,
						CONTENT_ITEMS_FIELD_OPENED
					},
					parentItemID <= 0 ? CONTENT_ITEMS_FIELD_EXISTING_PARENT_ID + " is null" :
						CONTENT_ITEMS_FIELD_EXISTING_PARENT_ID + " = " + parentItemID, null, null, null,
					null);

				try
				{
					while (cur.moveToNext())
					{
						if (cur.isNull(0))
							res.add(new ContentFolder(
								cur.getInt(1),
								cur.isNull(2) ? -1 : cur.getInt(2),
								decrypt(cur.getString(3)),
								cur.getLong(4),
								cur.getInt(5),
								cur.getInt(6) != 0));
						else
							res.add(new ContentDocument(
								cur.getInt(1),
								cur.isNull(2) ? -1 : cur.getInt(2),
								decrypt(cur.getString(3)),
								cur.getLong(4),
								cur.getInt(5),
								cur.getInt(6) != 0,
								cur.getInt(0)));
					}
				}
				finally
				{
					cur.close();
				}
			}
		}

		// Sort: folders and source type 5 documents first, then by name
		Collections.sort(res, new Comparator<ContentItem>()
			{
				@Override
				public int compare(
					ContentItem lhs,
					ContentItem rhs)
				{
					// Folders and source-type-5 documents form group 0, the rest group 1; within a
					// group names compare case-insensitively. Folder "b", type-5 "A" and type-3
					// "a" end up as "A", "b", "a".
					int t1 = ((lhs instanceof ContentFolder) || ((ContentDocument) lhs).getSourceType() == 5) ? 0 : 1;
					int t2 = ((rhs instanceof ContentFolder) || ((ContentDocument) rhs).getSourceType() == 5) ? 0 : 1;

					return (t1 != t2 ? (t1 - t2) : lhs.getName().compareToIgnoreCase(rhs.getName()));
				}
			});

		return res.toArray(new ContentItem[res.size()]);
	}

	/**
	 * Returns subscription item.
	 * 
	 * @param itemID Item ID
	 * @return Item
	 */
	public ContentItem getItem(int itemID)
	{
		AppLog.i(TAG, "Get item: ItemID = " + itemID);

		// Null both when unlicensed and when no row has this ID.
		if (!isLicensed()) return null;

		synchronized (syncObj)
		{
			synchronized (getDatabaseLock())
			{
				// Same columns and mapping as getItems, so the two stay in step.
				Cursor cur = getDatabase().query(CONTENT_ITEMS_TABLE,
					new String[] {
						CONTENT_ITEMS_FIELD_SOURCE_TYPE,
						"_id",
						CONTENT_ITEMS_FIELD_EXISTING_PARENT_ID,
						CONTENT_ITEMS_FIELD_NAME,
						CONTENT_ITEMS_FIELD_UPDATED,
						CONTENT_ITEMS_FIELD_PRIORITY,
						CONTENT_ITEMS_FIELD_OPENED
					},
					"_id = " + itemID, null, null, null, null);

				try
				{
					if (cur.moveToNext())
					{
						if (cur.isNull(0))
							return new ContentFolder(
								cur.getInt(1),
								cur.isNull(2) ? -1 : cur.getInt(2),
								decrypt(cur.getString(3)),
								cur.getLong(4),
								cur.getInt(5),
								cur.getInt(6) != 0);
						else
							return new ContentDocument(
								cur.getInt(1),
								cur.isNull(2) ? -1 : cur.getInt(2),
								decrypt(cur.getString(3)),
								cur.getLong(4),
								cur.getInt(5),
								cur.getInt(6) != 0,
								cur.getInt(0));
					}
				}
				finally
				{
					cur.close();
				}
			}
		}

		return null;
	}

	/**
	 * Returns flag if specified document content is loading.
	 * 
	 * @param itemID Document ID
	 * @param includeImages Include check for images flag
	 * @return Loading flag
	 */
	public boolean isDocumentContentLoadingActive(
		int itemID,
		boolean includeImages)
	{
		if (!isLicensed()) return false;

		// Counts queued queries whose ID parameter equals this item's ID. Image downloads count
		// only when includeImages is true.
		return (getAppCore().getNetworkManager().runtimeQueueGetActiveQueriesCount("getdocument",
			"ID", Integer.toString(itemID)) > 0 ||
			getAppCore().getNetworkManager().runtimeQueueGetActiveQueriesCount("getbindocument",
			"ID", Integer.toString(itemID)) > 0 ||
			(includeImages && getAppCore().getNetworkManager().runtimeQueueGetActiveQueriesCount("getdocumentimage",
			"ID", Integer.toString(itemID)) > 0));
	}

	/**
	 * Returns flag if specified document content is already loaded.
	 * 
	 * @param itemID Document ID
	 * @param includeImages Include check for images flag
	 * @return Loaded flag
	 */
	public boolean isDocumentContentLoaded(
		int itemID,
		boolean includeImages)
	{
		if (!isLicensed()) return false;

		synchronized (syncObj)
		{
			synchronized (getDatabaseLock())
			{
				Cursor cur = getDatabase().query(CONTENT_ITEMS_TABLE,
					new String[] { CONTENT_ITEMS_FIELD_SOURCE_TYPE, CONTENT_ITEMS_FIELD_CONTENT_LOADED },
					"_id = " + itemID, null, null, null, null);

				//noinspection TryFinallyCanBeTryWithResources
				try
				{
					if (cur.moveToNext())
					{
						// A folder always counts as loaded, an unloaded document never does, and a
						// PDF (type 7) counts only if its .dat file exists.
						if (cur.isNull(0)) return true;

						if (cur.getInt(1) == 0) return false;

						if (cur.getInt(0) == 7)
							return getItemPdfFile(itemID).exists();
					}
					else
						return false;
				}
				finally
				{
					cur.close();
				}

				// With images required, every image node of the document must have a stored GUID
				// and an existing file; one missing file gives false.
				if (!includeImages) return true;

				cur = getDatabase().rawQuery("select " +
					"    imn." + CONTENT_ITEM_IMAGE_NODES_FIELD_GUID + " " +
					"from " +
					"    " + CONTENT_ITEM_NODES_TABLE + " n " +
					"    inner join " + CONTENT_ITEM_IMAGE_NODES_TABLE + " imn on n._id = imn._id " +
					"where " +
					"    n." + CONTENT_ITEM_NODES_FIELD_ITEM_ID + " = " + itemID + " " +
					"    and n." + CONTENT_ITEM_NODES_FIELD_NODE_TYPE + " = 3", null);

				//noinspection TryFinallyCanBeTryWithResources
				try
				{
					while (cur.moveToNext())
					{
						if (cur.isNull(0)) return false;

						String guid = cur.getString(0);

						if (!getNodeImageFile(itemID, guid).exists()) return false;
					}
				}
				finally
				{
					cur.close();
				}

				return true;
			}
		}
	}

	/**
	 * Creates temporary file from encrypted file.
	 * 
	 * @param encryptedFile Encrypted file to extract
	 * @param name Original name
	 * @param fileExt File extension
	 * @param deleteOldFiles Delete old temporary files flag
	 * @return Temporary file absolute path
	 * @throws IOException
	 * @throws GeneralSecurityException
	 */
	private String extractTemporaryFile(
		File encryptedFile,
		String name,
		String fileExt,
		boolean deleteOldFiles)
		throws IOException, GeneralSecurityException
	{
		// The target name comes from the formatted item name plus the extension, so extracting the
		// same name again overwrites the file. With deleteOldFiles, every file in the temporary
		// directory ending in this extension is deleted first.
		String fileName = StringUtils.formatFilename(name) + fileExt;
		File dir = getCore().getTemporaryDirFile();

		// Delete old files
		if (deleteOldFiles)
		{
			File[] files = dir.listFiles(new FilenameFilterExtension(fileExt));

			for (File f : files)
			{
				f.delete();
			}
		}

		// Create new temporary file
		File resFile = new File(dir, fileName);
		FileInputStream fileInput = new FileInputStream(encryptedFile);
		InputStream input = null;

		try
		{
			input = CryptoUtils.openInputStream(getCryptoKey(), fileInput);
		}
		finally
		{
			// If CryptoUtils.openInputStream throws, the raw stream is closed here. Once wrapped,
			// only the wrapper is closed below.
			if (input == null)
			{
				try
				{
					fileInput.close();
				}
				catch (Exception ex)
				{
					// Ignore
				}
			}
		}

		try
		{
			OutputStream output = new FileOutputStream(resFile);

			//noinspection TryFinallyCanBeTryWithResources
			try
			{
				byte[] buf = new byte[1024];
				int len;

				// Copies until read returns -1; zero-length reads write nothing.
				while ((len = input.read(buf)) >= 0)
				{
					if (len > 0)
						output.write(buf, 0, len);
				}
			}
			finally
			{
				try
				{
					output.close();
				}
				catch (Exception ex)
				{
					// Ignore
				}
			}
		}
		finally
		{
			try
			{
				input.close();
			}
			catch (Exception ex)
			{
				// Ignore
			}
		}

		// Force public access to file
		IOUtils.makeFilePublic(resFile);

		// The decrypted copy is made public before its path is returned.
		return resFile.getAbsolutePath();
	}

	/**
	 * Extracts PDF document and returns temporary file which can be opened.
	 * 
	 * @param itemID Document ID.
	 * @return File absolute path
	 * @throws IllegalArgumentException
	 * @throws IOException
	 * @throws GeneralSecurityException
	 */
	public String extractTemporaryPdfItem(int itemID)
		throws IllegalArgumentException, IOException, GeneralSecurityException
	{
		// Every failure, whether no licence, no file, or no PDF row with this ID, raises the same
		// IllegalArgumentException.
		if (!isLicensed())
			throw new IllegalArgumentException("Item doesn't exists");

		synchronized (syncObj)
		{
			File itemFile = getItemPdfFile(itemID);

			if (!itemFile.exists())
				throw new IllegalArgumentException("Item doesn't exists");

			String name;

			synchronized (getDatabaseLock())
			{
				Cursor cur = getDatabase().query(CONTENT_ITEMS_TABLE,
					new String[] { CONTENT_ITEMS_FIELD_NAME },
					"_id = " + itemID + " and " +
					CONTENT_ITEMS_FIELD_SOURCE_TYPE + " = 7",
					null, null, null, null);

				try
				{
					if (cur.moveToNext())
						name = decrypt(cur.getString(0));
					else
						throw new IllegalArgumentException("Item doesn't exists");
				}
				finally
				{
					cur.close();
				}
			}

			// The stored name becomes the file name, and older temporary .pdf files are deleted
			// first.
			return extractTemporaryFile(itemFile, name, ".pdf", true);
		}
	}

	/**
	 * Returns item nodes cursor.
	 * 
	 * @param db Database instance
	 * @param itemID Item ID
	 * @param nodeID Node ID or -1 for parent nodes
	 * @param parentNodeID Parent node ID or -1 for root nodes
	 * @return Cursor
	 */
	private Cursor openNodesCursor(
		SQLiteDatabase db,
		int itemID,
		int nodeID,
		int parentNodeID)
	{
		// The left joins give one row per node whatever its type, with the unrelated detail
		// columns NULL. Columns 0 to 11 are read by index in fetchContentNode. A nodeID > 0
		// selects that one node; otherwise the ParentNodeID filter applies.
		StringBuilder sql = new StringBuilder();

		sql.append("select ");
		sql.append("    n.");
		sql.append(CONTENT_ITEM_NODES_FIELD_ITEM_ID);
		sql.append(",    n.");
		sql.append(CONTENT_ITEM_NODES_FIELD_NODE_ID);
		sql.append(",    n.");
		sql.append(CONTENT_ITEM_NODES_FIELD_PARENT_NODE_ID);
		sql.append(",    n.");
		sql.append(CONTENT_ITEM_NODES_FIELD_NODE_TYPE);
		sql.append(",    ndn.");
		sql.append(CONTENT_ITEM_NODE_NODES_FIELD_DATA);
		sql.append(" NodeData, ");
		sql.append("    txn.");
		sql.append(CONTENT_ITEM_TEXT_NODES_FIELD_DATA);
		sql.append(" TextData, ");
		sql.append("    imn.");
		sql.append(CONTENT_ITEM_IMAGE_NODES_FIELD_GUID);
		sql.append(" ImageGuid, ");
		sql.append("    imn.");
		sql.append(CONTENT_ITEM_IMAGE_NODES_FIELD_DATA);
		sql.append(" ImageData, ");
		sql.append("    tbn.");
		sql.append(CONTENT_ITEM_TABLE_NODES_FIELD_GUID);
		sql.append(" TableGuid, ");
		sql.append("    tbn.");
		sql.append(CONTENT_ITEM_TABLE_NODES_FIELD_SHOW_HEADERS);
		sql.append(" TableShowHeaders, ");
		sql.append("    tbn.");
		sql.append(CONTENT_ITEM_TABLE_NODES_FIELD_ROWS);
		sql.append(" TableRows, ");
		sql.append("    tbn.");
		sql.append(CONTENT_ITEM_TABLE_NODES_FIELD_COLS);
		sql.append(" TableCols ");
		sql.append("from ");
		sql.append("    ");
		sql.append(CONTENT_ITEM_NODES_TABLE);
		sql.append(" n ");
		sql.append("    left outer join ");
		sql.append(CONTENT_ITEM_NODE_NODES_TABLE);
		sql.append(" ndn on n._id = ndn._id ");
		sql.append("    left outer join ");
		sql.append(CONTENT_ITEM_TEXT_NODES_TABLE);
		sql.append(" txn on n._id = txn._id ");
		sql.append("    left outer join ");
		sql.append(CONTENT_ITEM_IMAGE_NODES_TABLE);
		sql.append(" imn on n._id = imn._id ");
		sql.append("    left outer join ");
		sql.append(CONTENT_ITEM_TABLE_NODES_TABLE);
		sql.append(" tbn on n._id = tbn._id ");
		sql.append("where ");
		sql.append("    n.");
		sql.append(CONTENT_ITEM_NODES_FIELD_ITEM_ID);
		sql.append(" = ");
		sql.append(itemID);

		if (nodeID > 0)
		{
			sql.append(" and n.");
			sql.append(CONTENT_ITEM_NODES_FIELD_NODE_ID);
			sql.append(" = ");
			sql.append(nodeID);
		}
		else
		{
			sql.append(" and n.");
			sql.append(CONTENT_ITEM_NODES_FIELD_PARENT_NODE_ID);
			sql.append(' ');

			if (parentNodeID <= 0)
				sql.append("is null");
			else
			{
				sql.append("= ");
				sql.append(parentNodeID);
			}
		}

		return db.rawQuery(sql.toString(), null);
	}

	/**
	 * Fetch content node from cursor.
	 * 
	 * @param cur Cursor
	 * @return Content node
	 */
	private ContentNode fetchContentNode(Cursor cur)
	{
		// Chooses the node class from column 3. Each type reads only its own columns, text and
		// image payloads are decrypted, and an unknown type gives null. Table cells are not read
		// here.
		switch (cur.getInt(3))
		{
			case 1:
				return new ContentNodeNode(
					cur.getInt(0),
					cur.getInt(1),
					cur.isNull(2) ? -1 : cur.getInt(2),
					cur.isNull(4) ? null : decrypt(cur.getString(4)));
			case 2:
				return new ContentNodeText(
					cur.getInt(0),
					cur.getInt(1),
					cur.isNull(2) ? -1 : cur.getInt(2),
					cur.isNull(5) ? null : decrypt(cur.getString(5)));
			case 3:
				return new ContentNodeImage(
					cur.getInt(0),
					cur.getInt(1),
					cur.isNull(2) ? -1 : cur.getInt(2),
					cur.isNull(6) ? null : cur.getString(6),
					cur.isNull(7) ? null : decrypt(cur.getBlob(7)));
			case 4:
				return new ContentNodeTable(
					cur.getInt(0),
					cur.getInt(1),
					cur.isNull(2) ? -1 : cur.getInt(2),
					cur.isNull(8) ? null : cur.getString(8),
					cur.isNull(9) ? false : cur.getInt(9) != 0,
					cur.isNull(10) ? 0 : cur.getInt(10),
					cur.isNull(11) ? 0 : cur.getInt(11));
		}

		return null;
	}

	/**
	 * Returns subscription item nodes.
	 * 
	 * @param itemID Item ID
	 * @return Nodes
	 */
	public ContentNode[] getItemRootNodes(int itemID)
	{
		// -1 selects nodes whose ParentNodeID is NULL.
		return getItemNodes(itemID, -1);
	}

	/**
	 * Returns subscription item nodes.
	 * 
	 * @param itemID Item ID
	 * @param parentNodeID Parent node ID
	 * @return Nodes
	 */
	public ContentNode[] getItemNodes(
		int itemID,
		int parentNodeID)
	{
		AppLog.i(TAG, "Get nodes: ItemID = " + itemID + ", ParentNodeID = " + parentNodeID);

		if (!isLicensed()) return new ContentNode[0];

		ArrayList<ContentNode> res = new ArrayList<ContentNode>();

		synchronized (syncObj)
		{
			synchronized (getDatabaseLock())
			{
				// nodeID -1 makes openNodesCursor filter by parent instead of by node.
				Cursor cur = openNodesCursor(getDatabase(), itemID, -1, parentNodeID);

				try
				{
					while (cur.moveToNext())
					{
						ContentNode cn = fetchContentNode(cur);

						// Rows of unknown type come back null and are skipped.
						if (cn != null)
							res.add(cn);
					}
				}
				finally
				{
					cur.close();
				}
			}
		}

		return res.toArray(new ContentNode[res.size()]);
	}

	/**
	 * Returns item node.
	 * 
	 * @param itemID Item ID
	 * @param nodeID Node ID
	 * @return Node
	 */
	public ContentNode getItemNode(
		int itemID,
		int nodeID)
	{
		AppLog.i(TAG, "Get node: ItemID = " + itemID + ", NodeID = " + nodeID);

		if (!isLicensed()) return null;

		synchronized (syncObj)
		{
			synchronized (getDatabaseLock())
			{
				// Only the first row is used; null when unlicensed or no node matches.
				Cursor cur = openNodesCursor(getDatabase(), itemID, nodeID, -1);

				try
				{
					if (cur.moveToNext())
						return fetchContentNode(cur);
				}
				finally
				{
					cur.close();
				}
			}
		}

		return null;
	}

	/**
	 * Extract image node to temporary file.
	 * 
	 * @param itemID Item ID
	 * @param nodeID Node ID
	 * @return Temporary file absolute path
	 * @throws IllegalArgumentException
	 * @throws IOException
	 * @throws GeneralSecurityException
	 */
	public String extractTemporaryImageNode(
		int itemID,
		int nodeID)
		throws IllegalArgumentException, IOException, GeneralSecurityException
	{
		// Looks up the node's image GUID, checks that its file exists, and decrypts it to
		// "<formatted guid>.jpg". Older .jpg files are kept, since deleteOldFiles is false.
		if (!isLicensed())
			throw new IllegalArgumentException("Node doesn't exists");

		synchronized (syncObj)
		{
			String guid;

			synchronized (getDatabaseLock())
			{
				Cursor cur = getDatabase().rawQuery("select " +
					"    imn." + CONTENT_ITEM_IMAGE_NODES_FIELD_GUID + " " +
					"from " +
					"    " + CONTENT_ITEM_NODES_TABLE + " n " +
					"    inner join " + CONTENT_ITEM_IMAGE_NODES_TABLE + " imn on n._id = imn._id " +
					"where " +
					"    n." + CONTENT_ITEM_NODES_FIELD_ITEM_ID + " = " + itemID + " "
					+ "    and n." + CONTENT_ITEM_NODES_FIELD_NODE_ID + " = " + nodeID, null);

				try
				{
					if (cur.moveToNext())
						guid = cur.getString(0);
					else
						throw new IllegalArgumentException("Node doesn't exists");
				}
				finally
				{
					cur.close();
				}

				// Check image file
				File f = getNodeImageFile(itemID, guid);

				if (!f.exists())
					throw new IllegalArgumentException("Node doesn't exists");
			}

			return extractTemporaryFile(getNodeImageFile(itemID, guid), guid, ".jpg", false);
		}
	}

	/**
	 * Returns table node cells.
	 * 
	 * @param itemID Item ID
	 * @param nodeID Node ID
	 * @return Cells
	 * @throws IllegalArgumentException
	 */
	public ContentTableCell[][] getTableNodeCells(
		int itemID,
		int nodeID)
		throws IllegalArgumentException
	{
		if (!isLicensed())
			throw new IllegalArgumentException("Node doesn't exists");

		synchronized (syncObj)
		{
			synchronized (getDatabaseLock())
			{
				// Finds the table row's _id, which keys the cells, plus its size.
				Cursor cur = getDatabase().rawQuery("select " +
						"    tbn._id," +
						"    tbn." + CONTENT_ITEM_TABLE_NODES_FIELD_ROWS + "," +
						"    tbn." + CONTENT_ITEM_TABLE_NODES_FIELD_COLS + " " +
						"from " +
						"    " + CONTENT_ITEM_NODES_TABLE + " n " +
						"    inner join " + CONTENT_ITEM_TABLE_NODES_TABLE + " tbn on n._id = tbn._id" +
						" where " +
						"    n." + CONTENT_ITEM_NODES_FIELD_ITEM_ID + " = " + itemID + " " +
						"    and n." + CONTENT_ITEM_NODES_FIELD_NODE_ID + " = " + nodeID, null);

				int id, rows, cols;

				try
				{
					if (cur.moveToNext())
					{
						id = cur.getInt(0);
						rows = cur.getInt(1);
						cols = cur.getInt(2);
					}
					else
						throw new IllegalArgumentException("Node doesn't exists");
				}
				finally
				{
					cur.close();
				}

				// Create cells
				ContentTableCell[][] res = new ContentTableCell[rows][cols];

				for (int r = rows - 1; r >= 0; r--)
				{
					for (int c = cols - 1; c >= 0; c--)
					{
						res[r][c] = null;
					}
				}

				// Populate cells
				cur = getDatabase().query(CONTENT_ITEM_TABLE_CELLS_TABLE,
					new String[] {
						CONTENT_ITEM_TABLE_CELLS_FIELD_ROW,
						CONTENT_ITEM_TABLE_CELLS_FIELD_COL,
						CONTENT_ITEM_TABLE_CELLS_FIELD_COL_SPAN,
						CONTENT_ITEM_TABLE_CELLS_FIELD_ROW_SPAN,
						CONTENT_ITEM_TABLE_CELLS_FIELD_DATA
					},
					CONTENT_ITEM_TABLE_CELLS_FIELD_TABLE_ID + " = " + id, null, null, null,
					CONTENT_ITEM_TABLE_CELLS_FIELD_ROW + ", " + CONTENT_ITEM_TABLE_CELLS_FIELD_COL);

				try
				{
					while (cur.moveToNext())
					{
						int row = cur.getInt(0);
						int col = cur.getInt(1);

						if (row >= 0 && row < rows &&
							col >= 0 && col < cols)
						{
							res[row][col] = new ContentTableCell(
								cur.getInt(2),
								cur.getInt(3),
								cur.isNull(4) ? null : decrypt(cur.getString(4)));
						}
					}
				}
				finally
				{
					cur.close();
				}

				return res;
			}
		}
	}

	/**
	 * Returns subscription root item nodes types.
	 * 
	 * @param itemID Item ID
	 * @return Nodes types
	 */
	public int[] getItemRootNodeChildrenTypes(int itemID)
	{
		// -1 selects the document's root nodes.
		return getItemNodeChildrenTypes(itemID, -1);
	}

	/**
	 * Returns subscription item nodes types.
	 * 
	 * @param itemID Item ID
	 * @param nodeID Node ID
	 * @return Nodes types
	 */
	public int[] getItemNodeChildrenTypes(
		int itemID,
		int nodeID)
	{
		AppLog.i(TAG, "Get node children types: ItemID = " + itemID + ", NodeID = " + nodeID);

		if (!isLicensed()) return new int[0];

		StringBuilder sql = new StringBuilder();

		sql.append("select ");
		sql.append(CONTENT_ITEM_NODES_FIELD_NODE_TYPE);
		sql.append(" from ");
		sql.append(CONTENT_ITEM_NODES_TABLE);
		sql.append(" where ");
		sql.append(CONTENT_ITEM_NODES_FIELD_ITEM_ID);
		sql.append(" = ");
		sql.append(itemID);
		sql.append(" and ");
		sql.append(CONTENT_ITEM_NODES_FIELD_PARENT_NODE_ID);
		sql.append(' ');

		// Returns the types of direct children only, ordered by NodeID.
		if (nodeID <= 0)
			sql.append("is null");
		else
		{
			sql.append("= ");
			sql.append(nodeID);
		}

		sql.append(" order by ");
		sql.append(CONTENT_ITEM_NODES_FIELD_NODE_ID);

		synchronized (syncObj)
		{
			synchronized (getDatabaseLock())
			{
				return DatabaseUtilsEx.intArrayForQuery(getDatabase(), sql.toString(), null);
			}
		}
	}

	/**
	 * Listener to handle subscription change records
	 */
	private RecordsListener recordsListener = new RecordsListener()
		{
			@Override
			public boolean recordParsed(
				NetworkQuery request,
				String recordType,
				Map<String, String> data,
				String rawData)
				throws Exception
			{
				// When unlicensed the record is ignored. Errors are logged, and true is returned
				// in every case.
				if (!isLicensed()) return true;

				try
				{
					if ("SUBSCRIPTION_CHANGED".equals(recordType))
						handleRecordSubscriptionsChanged(data);
				}
				catch (Exception ex)
				{
					AppLog.e(TAG, "Record processing error: " + recordType, ex);
				}

				return true;
			}
		};

	/**
	 * Listener for subscription queries
	 */
	private NetworkQueryListener networkQueryListenerSubscription = new NetworkQueryDataListenerImpl()
		{
			// IDs of the DOCITEM records handled in the current subscription query; cleared when a
			// query starts and read on completion.
			private IntVector loadedItemsID = new IntVector();

			@Override
			public void started(NetworkQuery request)
				throws Exception
			{
				loadedItemsID.removeAllElements();
			}

			@Override
			public boolean recordParsed(
				NetworkQuery request,
				String recordType,
				Map<String, String> data,
				String rawData)
				throws Exception
			{
				AppLog.i(TAG, "Dispatching record: " + recordType);

				if (!isLicensed()) return false;

				try
				{
					// A handler that throws is logged and adds no ID, so on completion that item
					// counts as absent and is removed.
					if ("DOCITEM_FOLDER".equals(recordType))
						loadedItemsID.addElement(handleRecordDocItemFolder(request, data));
					else if ("DOCITEM_DOCUMENT".equals(recordType))
						loadedItemsID.addElement(handleRecordDocItemDocument(request, data));
				}
				catch (Exception ex)
				{
					AppLog.e(TAG, "Record processing error: " + recordType, ex);
				}

				return true;
			}

			@Override
			public void completed(
				NetworkQuery request,
				boolean noErrors)
			{
				// A failed or unlicensed completion skips handleSubscriptionLoaded, so a partial
				// list never deletes local items.
				if (!isLicensed() || !noErrors) return;

				boolean initial = request.getParameter("$INITIAL_QUERY", false);

				handleSubscriptionLoaded(request, loadedItemsID.toArray(), initial);
			}
		};

	/**
	 * Listener for document queries
	 */
	private NetworkQueryListener networkQueryListenerDocumentContent = new NetworkQueryDataListenerImpl()
		{
			@Override
			public void started(NetworkQuery request)
				throws Exception
			{
				// Old content is wiped before the first record is parsed.
				handleDocumentContentLoadingStarted(request);
			}

			@Override
			public boolean recordParsed(
				NetworkQuery request,
				String recordType,
				Map<String, String> data,
				String rawData)
				throws Exception
			{
				if (!isLicensed()) return false;

				try
				{
					if ("DOCNODE".equals(recordType))
						handleRecordDocNode(request, data);
				}
				catch (Exception ex)
				{
					AppLog.e(TAG, "Record processing error: " + recordType, ex);
				}

				return true;
			}

			@Override
			public BinaryListener getBinaryListener(NetworkQuery request)
			{
				// A PDF body is written to the item's .dat file through FileBinaryContentListener,
				// using the crypto key.
				int id = request.getParameter("ID", 0);

				return new FileBinaryContentListener(getItemPdfFile(id),
					true, getCryptoKey());
			}

			@Override
			public void completed(
				NetworkQuery request,
				boolean noErrors)
			{
				// On error ContentLoaded stays 0, so the document is requested again on the next
				// start.
				if (!noErrors) return;

				handleDocumentContentLoaded(request);
			}

			@Override
			public void enqueued(NetworkQuery request)
			{
				// The progress event fires both when the query enters the queue and when it leaves
				// it.
				int itemID = request.getParameter("ID", 0);
				notifyOnDocumentContentLoadingProgress(itemID);
			}

			@Override
			public void dequeued(NetworkQuery request)
			{
				int itemID = request.getParameter("ID", 0);
				notifyOnDocumentContentLoadingProgress(itemID);
			}
		};

	/**
	 * Listener for document image queries
	 */
	private NetworkQueryListener networkQueryListenerDocumentImage = new NetworkQueryDataListenerImpl()
		{
			@Override
			public BinaryListener getBinaryListener(NetworkQuery request)
			{
				// The image body is written to the item directory under the request's GUID;
				// getNodeImageFile checks that GUID again here.
				int itemID = request.getParameter("ID", 0);
				String guid = request.getParameter("GUID");

				return new FileBinaryContentListener(getNodeImageFile(itemID, guid),
					true, getCryptoKey());
			}

			@Override
			public void enqueued(NetworkQuery request)
			{
				int itemID = request.getParameter("ID", 0);
				notifyOnDocumentContentLoadingProgress(itemID);
			}

			@Override
			public void dequeued(NetworkQuery request)
			{
				int itemID = request.getParameter("ID", 0);
				notifyOnDocumentContentLoadingProgress(itemID);
			}
		};

	/**
	 * FilenameFilter implementation to filter files by extension.
	 */
	private static class FilenameFilterExtension implements FilenameFilter
	{
		/**
		 * Suffix matched by FilenameFilterExtension.accept, case-sensitive, e.g. ".pdf" or ".jpg".
		 */
		private String ext;

		/**
		 * Constructor.
		 * 
		 * @param ext Extension
		 */
		public FilenameFilterExtension(String ext)
		{
			this.ext = ext;
		}

		/**
		 * (Non-javadoc)
		 * 
		 * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
		 */
		@Override
		public boolean accept(
			File dir,
			String filename)
		{
			return filename.endsWith(ext);
		}
	}
}
