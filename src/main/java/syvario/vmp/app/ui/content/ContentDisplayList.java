/*
 * Adapts the content store to a list screen: reset picks a container (null for the root, a folder,
 * a document or a node), asks ContentManager for its children, and keeps them as either an item
 * array or a node array. Every index-based accessor then reads the entry at that position from
 * whichever array is set, checking the item array first, and works out its icon, name, type code,
 * subtitle, folder status or renderable content. Type codes share one int numbering across three
 * bands, so folders, document kinds and node kinds never collide. Several answers for a node
 * depend on the kind of document the current container belongs to, so reset must run before any
 * accessor and again whenever the container changes.
 */
package syvario.vmp.app.ui.content;

import java.util.Vector;

import syvario.vmp.R;
import syvario.vmp.app.ui.common.CommonUtility;
import syvario.vmp.app.ui.content.view.ContentTableDspList;
import syvario.vmp.core.content.ContentManager;
import syvario.vmp.core.content.items.ContentDocument;
import syvario.vmp.core.content.items.ContentFolder;
import syvario.vmp.core.content.items.ContentItem;
import syvario.vmp.core.content.items.ContentNode;
import syvario.vmp.core.content.items.ContentNodeImage;
import syvario.vmp.core.content.items.ContentNodeNode;
import syvario.vmp.core.content.items.ContentNodeTable;
import syvario.vmp.core.content.items.ContentNodeText;

public class ContentDisplayList {

	/**
	 * Codes 0 to 8 form the lowest band of the shared numbering; of these, getItemType here only
	 * ever returns ITEM_TYPE_FOLDER.
	 */
	public static final int ITEM_TYPE_FOLDER = 0;
	public static final int ITEM_TYPE_DOC = 1;
	public static final int ITEM_TYPE_ITEM = 2;
	public static final int ITEM_TYPE_NODE = 3;
	public static final int ITEM_TYPE_NODE_IMAGE = 4;
	public static final int ITEM_TYPE_NODE_NODE = 5;
	public static final int ITEM_TYPE_NODE_TABLE = 6;
	public static final int ITEM_TYPE_NODE_TEXT = 7;
	public static final int ITEM_TYPE_TABLE_CELL = 8;

	// offset added to a document's raw source type
	public static final int DLTA_SourceType = 9;
	/**
	 * A document's display type is its raw getSourceType() plus 9, so raw values 0 to 7 land on 9
	 * to 16, just above the item band; for example raw 2 becomes 11, which is ITEM_DOC_TYPE_WORD.
	 */
	public static final int ITEM_DOC_TYPE_COMMON = (0 + DLTA_SourceType);
	public static final int ITEM_DOC_TYPE_HTML = (1 + DLTA_SourceType);
	public static final int ITEM_DOC_TYPE_WORD = (2 + DLTA_SourceType);
	public static final int ITEM_DOC_TYPE_EXCEL = (3 + DLTA_SourceType);
	public static final int ITEM_DOC_TYPE_IMAGE = (4 + DLTA_SourceType);
	public static final int ITEM_DOC_TYPE_IMAGES_FOLDER = (5 + DLTA_SourceType);
	public static final int ITEM_DOC_TYPE_TEXT = (6 + DLTA_SourceType);
	public static final int ITEM_DOC_TYPE_PDF = (7 + DLTA_SourceType);

	// offset added to a node's raw type
	public static final int DLTA_NodeType = 17;
	/**
	 * A node's display type is its raw getType() plus 17, so raw 0 to 4 land on 17 to 21, past the
	 * document band; one int returned by getItemType can therefore tell a folder, a document kind
	 * and a node kind apart.
	 */
	public static final int ITEM_NODE_TYPE_UNKNOWN = (0 + DLTA_NodeType);
	public static final int ITEM_NODE_TYPE_NODE = (1 + DLTA_NodeType);
	public static final int ITEM_NODE_TYPE_TEXT = (2 + DLTA_NodeType);
	public static final int ITEM_NODE_TYPE_IMAGE = (3 + DLTA_NodeType);
	public static final int ITEM_NODE_TYPE_TABLE = (4 + DLTA_NodeType);

	/**
	 * Source of every lookup: child items and nodes, parents, temporary extraction of PDF and
	 * image files, and the opened flag.
	 */
	private ContentManager m_ContentManager;
	/**
	 * The container last passed to reset: null for the root, otherwise a folder, a document or a
	 * node. The node-based helpers consult it to learn which kind of document the listed nodes
	 * belong to.
	 */
	private Object m_currentContentItemOrNode;
	/**
	 * Set while the list shows items, that is root or folder contents; every accessor tests it
	 * before m_currentContentNodes.
	 */
	private ContentItem[] m_currentContentItems;
	/**
	 * Set while the list shows the nodes of a document, a ContentNodeNode or a table node. Both
	 * arrays stay null for a container that is not expanded, so getCount then returns zero.
	 */
	private ContentNode[] m_currentContentNodes;

	public ContentDisplayList(ContentManager ctentMger) {
		m_ContentManager = ctentMger;
	}

	/**
	 * Clears both arrays first, so a container kind that matches no branch cannot leave the
	 * previous list visible. Then it fills at most one of them from the manager according to the
	 * runtime type of the new container.
	 */
	public void reset(Object currentContentItemOtNode) {
		m_currentContentNodes = null;
		m_currentContentItems = null;
		m_currentContentItemOrNode = currentContentItemOtNode;
		if (m_currentContentItemOrNode != null) {
			if (m_currentContentItemOrNode instanceof ContentFolder) {
				ContentFolder contentFolder = (ContentFolder) m_currentContentItemOrNode;
				m_currentContentItems = m_ContentManager
						.getItems(contentFolder.getID());
			} else if (m_currentContentItemOrNode instanceof ContentNodeNode) {
				ContentNodeNode contentNodeNode = (ContentNodeNode) m_currentContentItemOrNode;
				m_currentContentNodes = m_ContentManager.getItemNodes(
						contentNodeNode.getItemID(), contentNodeNode.getNodeID());
			} else if (m_currentContentItemOrNode instanceof ContentDocument) {
				ContentDocument doc = (ContentDocument) m_currentContentItemOrNode;
				// Only images-folder, Excel and Word documents expand into their root nodes. A
				// PDF, image, text, HTML or common document leaves both arrays null, and the
				// screen shows an empty list for it.
				int sourceType = (doc.getSourceType() + DLTA_SourceType);
				if (sourceType == ITEM_DOC_TYPE_IMAGES_FOLDER 
						|| sourceType == ITEM_DOC_TYPE_EXCEL
						|| sourceType == ITEM_DOC_TYPE_WORD) {
					m_currentContentNodes = m_ContentManager
							.getItemRootNodes(doc.getID());
				}
			} else if (m_currentContentItemOrNode instanceof ContentNodeTable) {
				ContentNodeTable contentNodeTable = (ContentNodeTable) m_currentContentItemOrNode;
				m_currentContentNodes = m_ContentManager.getItemNodes(
						contentNodeTable.getItemID(), contentNodeTable.getNodeID());
			}
		}
		else {
			// A null container means the top level, so the root items are listed.
			m_currentContentItems = m_ContentManager.getRootItems();
		}
	}

	/**
	 * get number of Items or Nodes to be displayed
	 * 
	 * @return the number
	 */
	public int getCount() {
		// Stays zero when reset has not yet run or when the container is of a kind that reset does
		// not expand.
		int count = 0;
		if (m_currentContentItems != null)
			count = m_currentContentItems.length;
		else if (m_currentContentNodes != null)
			count = m_currentContentNodes.length;
		return count;
	}

	/**
	 * get the parent item or node of the given item or node
	 * 
	 * @param itemOrNode
	 * 
	 * @return the parent, or null if there is none
	 */
	public Object getParentNode(Object itemOrNode) {
		Object parent = null;
		if (itemOrNode == null)
			return parent;

		if (itemOrNode instanceof ContentFolder) {
			ContentFolder contentFolder = (ContentFolder) itemOrNode;
			// Stays null when CommonUtility reports the parent ID as empty; this is where the
			// climb ends for a root-level folder or document.
			if (!CommonUtility.isIntegerEmpty(contentFolder.getParentID()))
				parent = m_ContentManager.getItem(contentFolder.getParentID());
		} else if (itemOrNode instanceof ContentDocument) {
			ContentDocument contentDocument = (ContentDocument) itemOrNode;
			if (!CommonUtility.isIntegerEmpty(contentDocument.getParentID()))
				parent = m_ContentManager.getItem(contentDocument.getParentID());
		} else if (itemOrNode instanceof ContentNodeNode) {
			ContentNodeNode contentNodeNode = (ContentNodeNode) itemOrNode;
			if (!CommonUtility.isIntegerEmpty(contentNodeNode.getParentNodeID()))
				parent = m_ContentManager.getItemNode(
						contentNodeNode.getItemID(),
						contentNodeNode.getParentNodeID());
			else
				parent = m_ContentManager.getItem(contentNodeNode.getItemID());
		} else if (itemOrNode instanceof ContentNodeImage) {
			ContentNodeImage contentNodeImage = (ContentNodeImage) itemOrNode;
			if (!CommonUtility.isIntegerEmpty(contentNodeImage.getParentNodeID()))
				parent = m_ContentManager.getItemNode(
						contentNodeImage.getItemID(),
						contentNodeImage.getParentNodeID());
			else
				parent = m_ContentManager.getItem(contentNodeImage.getItemID());
		} else if (itemOrNode instanceof ContentNodeTable) {
			ContentNodeTable contentNodeTable = (ContentNodeTable) itemOrNode;
			if (!CommonUtility.isIntegerEmpty(contentNodeTable.getParentNodeID()))
				parent = m_ContentManager.getItemNode(
						contentNodeTable.getItemID(),
						contentNodeTable.getParentNodeID());
			else
				parent = m_ContentManager.getItem(contentNodeTable.getItemID());
		} else if (itemOrNode instanceof ContentNodeText) {
			ContentNodeText contentNodeText = (ContentNodeText) itemOrNode;
			if (!CommonUtility.isIntegerEmpty(contentNodeText.getParentNodeID()))
				parent = m_ContentManager.getItemNode(
						contentNodeText.getItemID(),
						contentNodeText.getParentNodeID());
			else
				parent = m_ContentManager.getItem(contentNodeText.getItemID());
		}
		return parent;
	}

	/**
	 * Returns the entry at index only when it can become a new container: a folder or an
	 * images-folder, Excel or Word document in item mode, or any of the four node kinds in node
	 * mode. Every other document, and a null entry, gives null. The index must lie within the
	 * current array.
	 */
	public Object getContentItemOtNode(int index) {
		Object ret = null;
		if (m_currentContentItems != null) {
			ContentItem itemOrNode = m_currentContentItems[index];
			if (itemOrNode == null)
				return ret;
			if (itemOrNode instanceof ContentFolder) {
				ContentFolder contentFolder = (ContentFolder) itemOrNode;
				ret = contentFolder;
			} else if (itemOrNode instanceof ContentDocument) {
				ContentDocument doc = (ContentDocument) itemOrNode;
				int sourceType = (doc.getSourceType() + DLTA_SourceType);
				// Images folders share the result of the Excel and Word branch; they are kept as
				// separate branches but return the same document.
				if (sourceType == ITEM_DOC_TYPE_IMAGES_FOLDER) {
					ret = doc;
				}
				else if(sourceType == ITEM_DOC_TYPE_EXCEL ||
						sourceType == ITEM_DOC_TYPE_WORD) {
					ret = doc;
				}
			}
		} else if (m_currentContentNodes != null) {
			ContentNode itemOrNode = m_currentContentNodes[index];
			if (itemOrNode == null)
				return ret;
			if (itemOrNode instanceof ContentNodeNode) {
				ContentNodeNode contentNodeNode = (ContentNodeNode) itemOrNode;
				ret = contentNodeNode;
			} else if (itemOrNode instanceof ContentNodeImage) {
				ContentNodeImage contentNodeImage = (ContentNodeImage) itemOrNode;
				ret = contentNodeImage;
			} else if (itemOrNode instanceof ContentNodeTable) {
				ContentNodeTable contentNodeTable = (ContentNodeTable) itemOrNode;
				ret = contentNodeTable;
			} else if (itemOrNode instanceof ContentNodeText) {
				ContentNodeText contentNodeText = (ContentNodeText) itemOrNode;
				ret = contentNodeText;
			}
		}
		return ret;
	}

	/**
	 * show that item is folder or ContentNodeNode
	 * 
	 * @param index
	 * @return
	 */
	public boolean isFolder(int index) {
		boolean ret = false;
		Object item = null;
		if (m_currentContentItems != null) {
			item = m_currentContentItems[index];
			if(item == null)
				return ret;
			if (item instanceof ContentFolder) {
				ret = true;
			} else if (item instanceof ContentDocument) {
				ContentDocument doc = (ContentDocument) item;
				int sourceType = (doc.getSourceType() + DLTA_SourceType); 
				// An images folder is browsed as a folder only when it has two or more root nodes;
				// with exactly one root node, or none, it is opened directly. The Excel branch
				// below follows the same rule.
				if (sourceType == ITEM_DOC_TYPE_IMAGES_FOLDER) {
					ContentNode[] contentNodes = m_ContentManager
							.getItemRootNodes(doc.getID());
					if (contentNodes != null && contentNodes.length > 1)
						ret = true;
					else
						ret = false;
				}
				else if(sourceType == ITEM_DOC_TYPE_EXCEL) {
					ContentNode[] contentNodes = m_ContentManager
							.getItemRootNodes(doc.getID());
					if(contentNodes != null && contentNodes.length > 1)
						ret = true;
					else
						ret = false;
				}
				else if(sourceType == ITEM_DOC_TYPE_WORD) {
					ContentNode[] contentNodes = m_ContentManager
							.getItemRootNodes(doc.getID());
					// Leaf nodes set the flag and the first ContentNodeNode clears it and stops
					// the scan. For example, [Text, Node] ends false, so the document is a folder,
					// while [Text, Image] ends true and it opens directly.
					boolean isAllNodeText = false;
					for(ContentNode node: contentNodes){
						if(node instanceof ContentNodeText
								|| node instanceof ContentNodeImage
								|| node instanceof ContentNodeTable){
							isAllNodeText = true;
						}
						else if(node instanceof ContentNodeNode){
							isAllNodeText = false;
							break;
						}
					}
					// An empty root list also leaves the flag false, so such a Word document
					// counts as a folder as well.
					if(!isAllNodeText)
						ret = true;
				}
			}
		} else if (m_currentContentNodes != null) {
			item = m_currentContentNodes[index];
			// Inside an images folder or an Excel document, a ContentNodeNode is a leaf to open.
			// Inside Word it is a folder only when its children include another ContentNodeNode.
			// Under any other container every ContentNodeNode is a folder.
			if (item instanceof ContentNodeNode) {
				if(isImageExcelWordFolder( m_currentContentItemOrNode, ITEM_DOC_TYPE_IMAGES_FOLDER))
					ret = false;
				else if(isImageExcelWordFolder( m_currentContentItemOrNode, ITEM_DOC_TYPE_EXCEL))
					ret = false;
				else if(isImageExcelWordFolder( m_currentContentItemOrNode, ITEM_DOC_TYPE_WORD)){
					ContentNodeNode contentNodeNode = (ContentNodeNode)item;
					ContentNode[] contentNodes = m_ContentManager
							.getItemNodes(contentNodeNode.getItemID(), contentNodeNode.getNodeID());
					if(contentNodes != null && contentNodes.length > 0){
						boolean isAllNodeText = false;
						for(ContentNode node: contentNodes){
							if(node instanceof ContentNodeText
									|| node instanceof ContentNodeImage
									|| node instanceof ContentNodeTable){
								isAllNodeText = true;
							}
							else if(node instanceof ContentNodeNode){
								isAllNodeText = false;
								break;
							}
						}
						if(!isAllNodeText)
							ret = true;
					}
					else
						ret = false;
				}
				else
					ret = true;
			} else if (item instanceof ContentNodeTable) {
				// A table node is browsable exactly when the manager returns at least one child
				// node for it.
				ContentNodeTable contentNodeTable = (ContentNodeTable) item;
				ContentNode[] contentNodes = m_ContentManager
						.getItemNodes(contentNodeTable.getItemID(),
								contentNodeTable.getNodeID());
				if (contentNodes != null && contentNodes.length != 0)
					ret = true;
				else
					ret = false;
			}
		}
		// Folders are left untouched; only items reached in item mode can pass the ContentItem
		// test here.
		if (item != null && !(item instanceof ContentFolder) && (item instanceof ContentItem)) {
			// Failures from setItemOpened are swallowed, so the folder answer is still returned.
			try {
				m_ContentManager.setItemOpened(((ContentItem) item).getID());
			} catch (Exception e) {
			}
		}
		return ret;
	}
	
	/**
	 * Tells whether the container is, or belongs to, a document whose shifted source type equals
	 * type. A ContentNodeNode is resolved through its owning item. Null, a folder, a table node
	 * and other node kinds all yield false.
	 */
	private boolean isImageExcelWordFolder(Object contentItemOrNode, int type) {
		boolean ret = false;
		if (contentItemOrNode instanceof ContentDocument) {
			ContentDocument doc = (ContentDocument) contentItemOrNode;
			int sourceType = (doc.getSourceType() + DLTA_SourceType);
			if (sourceType == type)
				ret = true; 
		}
		else if(contentItemOrNode instanceof ContentNodeNode) {
			ContentNodeNode contentNodeNode = (ContentNodeNode)contentItemOrNode;
			ContentDocument doc = (ContentDocument)m_ContentManager.getItem(contentNodeNode.getItemID());
			if(doc != null) { 
				int sourceType = (doc.getSourceType() + DLTA_SourceType);
				if (sourceType == type)
					ret = true; 
			}
		}
		return ret;
	}
	
	/**
	 * Returns a file path only for a PDF document in item mode. Any other entry, node mode, or a
	 * failed extraction gives null, and the exception is swallowed.
	 */
	public String extractTemporaryPdfItem(int index) {
		String path = null;
		if (m_currentContentItems != null) {
			ContentItem itemOrNode = m_currentContentItems[index];
			if(itemOrNode == null)
				return path;
			if (itemOrNode instanceof ContentDocument) {
				ContentDocument doc = (ContentDocument) itemOrNode;
				if (doc.getSourceType() + DLTA_SourceType == ITEM_DOC_TYPE_PDF) {
					try {
						path = m_ContentManager
								.extractTemporaryPdfItem(doc.getID());
					} catch (Exception e) {
					}
				}
			}
		}
		return path;
	}

	/**
	 * Builds the breadcrumb shown under a row. For a document row it is the document name. For a
	 * ContentNodeNode inside an images-folder, Excel or Word document it is, for example, "Report
	 * > Intro". Rows with nothing to show get "" rather than null.
	 */
	public String getNodeSubTitle(int index){
		String ret = "";
		if (m_currentContentItems != null) {
			ContentItem itemOrNode = m_currentContentItems[index];
			if(itemOrNode == null)
				return ret;
			if (itemOrNode instanceof ContentDocument) {
				ContentDocument doc = (ContentDocument) itemOrNode;
				ret = doc.getName();
			}
		}
		else if(m_currentContentNodes != null) {
			ContentNode itemOrNode =  m_currentContentNodes[index];
			if (itemOrNode instanceof ContentNodeNode) {
				// The document name is looked up from the node's own item ID, not from the
				// container, so it also works when the container is itself a ContentNodeNode.
				if ((isImageExcelWordFolder(m_currentContentItemOrNode, ITEM_DOC_TYPE_IMAGES_FOLDER))
						|| (isImageExcelWordFolder(m_currentContentItemOrNode, ITEM_DOC_TYPE_EXCEL))
						|| (isImageExcelWordFolder(m_currentContentItemOrNode, ITEM_DOC_TYPE_WORD))) {
					ContentDocument doc = (ContentDocument)m_ContentManager.getItem(((ContentNodeNode)itemOrNode).getItemID());
					ret = doc.getName();
					ContentNodeNode contentNodeNode = (ContentNodeNode) itemOrNode;
					ret += (" > " + contentNodeNode.getTitle());
				}
			}
		    else if(itemOrNode instanceof ContentNodeText
		    		|| itemOrNode instanceof ContentNodeImage
		    		|| itemOrNode instanceof ContentNodeTable){
		    	// For leaf nodes, the document name is used only when the owning document is Word;
		    	// the title of the parent ContentNodeNode is then appended.
		    	ContentNode node = itemOrNode;
		    	ContentDocument doc = (ContentDocument)m_ContentManager.getItem(node.getItemID());
		    	String title = "";
		    	if (doc != null) {
					if (doc.getSourceType() + DLTA_SourceType == ITEM_DOC_TYPE_WORD) {
						title = doc.getName();
					}
				}
		    	ContentNode contentNode = m_ContentManager.getItemNode(node.getItemID(), node.getParentNodeID());
		    	if(contentNode != null && contentNode instanceof ContentNodeNode) {
			    	ContentNodeNode contentNodeNode = (ContentNodeNode)contentNode;
			    	// The separator is added only after a non-blank prefix, so a leaf inside an
			    	// Excel sheet yields just the sheet title, for example "Sheet1", while a Word
			    	// leaf yields "Report > Intro".
			    	if (title != null && title.trim().length() > 0) {
						title += " > ";
					}
					title += contentNodeNode.getTitle();
		    	}
		    	ret = title;
		    }
		}
		return ret;
	}
	
	/**
	 * Appends one node to a running rendering. Consecutive text nodes are joined into the pending
	 * html string. An image or table first flushes that string into contentItems and is then added
	 * as its own element, so the original order is kept. The updated pending string is returned,
	 * and callers must thread it through every call and flush it at the end.
	 */
	private String addWordContentItem(Vector<Object> contentItems, String html, ContentNode node) {
		if (node instanceof ContentNodeText) {
			ContentNodeText contentNodeText = (ContentNodeText) node;
			if (contentNodeText.getType() + DLTA_NodeType == ITEM_NODE_TYPE_TEXT) {
				String text = contentNodeText.getText();
				// Text that is only a non-breaking-space entity or a line break is skipped, so
				// empty paragraphs do not add blank lines.
				if (!(text.trim().equalsIgnoreCase("&nbsp;")) && !(text.trim().equalsIgnoreCase("<br />"))) {
					html += text + "<br />";
				}
			}
		} else if (node instanceof ContentNodeImage) {
			// The buffered text goes in before the image so that it keeps its place; the buffer is
			// then reset to empty.
			if(html.length() > 0) {
				contentItems.addElement(html);
				html = "";
			}
			ContentNodeImage  contentNodeImage= (ContentNodeImage )node;
			if (contentNodeImage.getType() + DLTA_NodeType == ITEM_NODE_TYPE_IMAGE) {
				try {
					String imagePath = m_ContentManager.extractTemporaryImageNode(contentNodeImage.getItemID(), contentNodeImage.getNodeID());
					if(imagePath != null)
						contentItems.addElement(new ContemtImageHolder(imagePath));
				} catch (Exception e) {
				}
			}
		} else if (node instanceof ContentNodeTable) {
			if(html.length() > 0) {
				contentItems.addElement(html);
				html = "";
			}
			ContentNodeTable contentNodeTable = (ContentNodeTable) node;
			if (contentNodeTable.getRowsCount() > 0) {
				String title = "";
				// The table's caption is "document > parent title" when its parent is a
				// ContentNodeNode, just the document name's suffix otherwise empty, and tables
				// without rows are skipped entirely.
				ContentNode contentNode = m_ContentManager.getItemNode(contentNodeTable.getItemID(), contentNodeTable.getParentNodeID());
				if (contentNode != null && contentNode instanceof ContentNodeNode) {
					ContentDocument doc = (ContentDocument) m_ContentManager
							.getItem(((ContentNodeNode) contentNode).getItemID());
					if (doc != null) {
						title = doc.getName();
					}
					ContentNodeNode contentNodeNode = (ContentNodeNode) contentNode;
					if (title.length() > 0) {
						title = title + " > ";
					}
					title += contentNodeNode.getTitle();
				}
				ContentTableDspList contentTableDspList = new ContentTableDspList(m_ContentManager, contentNodeTable, title);
				contentItems.addElement(contentTableDspList);
			}
		} else if (node instanceof ContentNodeNode) {
			// Only the first child of a nested ContentNodeNode is followed, so later siblings
			// below that level are not rendered.
			ContentNode[] contentNodes = m_ContentManager.getItemNodes(
					node.getItemID(), node.getNodeID());
			if (contentNodes != null && contentNodes.length > 0) {
				// The recursion returns the updated buffer, so text found in the first nested
				// branch joins the caller's pending html.
				html = addWordContentItem(contentItems, html, contentNodes[0]);
			}
		}
		return html;
	}
	
	/**
	 * Produces a mixed Vector of String html chunks, ContemtImageHolder images and
	 * ContentTableDspList tables for the row at index. For example, the nodes [Text "a", Text "b",
	 * Image, Text "c"] give "a<br />b<br />", the image holder, then "c<br />". An unmatched entry
	 * gives an empty Vector.
	 */
	public Vector<Object> getWordNodeHtmlTable(int index) {
		String html = "";
		Vector<Object> contentItems = new Vector<Object>();
		if (m_currentContentItems != null) {
			ContentItem itemOrNode = m_currentContentItems[index];
			if (itemOrNode == null)
				return contentItems;

			if (itemOrNode instanceof ContentDocument) {
				ContentDocument doc = (ContentDocument) itemOrNode;
				// In item mode, Word, Excel, images-folder, image, text and HTML documents render
				// their root nodes; PDF and common documents produce nothing.
				if ((doc.getSourceType() + DLTA_SourceType == ITEM_DOC_TYPE_WORD)
						|| (doc.getSourceType() + DLTA_SourceType == ITEM_DOC_TYPE_EXCEL)
						|| (doc.getSourceType() + DLTA_SourceType == ITEM_DOC_TYPE_IMAGES_FOLDER)
						|| (doc.getSourceType() + DLTA_SourceType == ITEM_DOC_TYPE_IMAGE)
						|| (doc.getSourceType() + DLTA_SourceType == ITEM_DOC_TYPE_TEXT)
						|| (doc.getSourceType() + DLTA_SourceType == ITEM_DOC_TYPE_HTML)
				) {
					try {
						ContentNode[] contentNodes = m_ContentManager
								.getItemRootNodes(doc.getID());

						// Any exception while fetching or rendering is swallowed, and whatever was
						// added before it is still returned.
						if (contentNodes != null && contentNodes.length > 0) {
							for (ContentNode node : contentNodes) {
								html = addWordContentItem(contentItems, html, node);
							}
						}
					} catch (Exception e) {
					}
				}
			}
		} else if (m_currentContentNodes != null) {
			ContentNode itemOrNode = m_currentContentNodes[index];

			if (itemOrNode instanceof ContentNodeNode) {
				// In node mode a ContentNodeNode is rendered only under an HTML, Excel or Word
				// document; the images-folder case is served by getImageNodeBitmap instead.
				if ((isImageExcelWordFolder(m_currentContentItemOrNode, ITEM_DOC_TYPE_HTML))
						|| (isImageExcelWordFolder(m_currentContentItemOrNode, ITEM_DOC_TYPE_EXCEL))
						|| (isImageExcelWordFolder(m_currentContentItemOrNode, ITEM_DOC_TYPE_WORD))) {
					ContentNodeNode contentNodeNode = (ContentNodeNode) itemOrNode;
					ContentNode[] contentNodes = m_ContentManager
							.getItemNodes(contentNodeNode.getItemID(), contentNodeNode.getNodeID());
					if (contentNodes != null) {
						for (ContentNode node : contentNodes) {
							html = addWordContentItem(contentItems, html, node);
						}
					}
				}
				
			} else if (itemOrNode instanceof ContentNodeText) {
				ContentNodeText contentNodeText = (ContentNodeText) itemOrNode;
				if (contentNodeText.getType() + DLTA_NodeType == ITEM_NODE_TYPE_TEXT) {
					// A single text row is returned raw, without the trailing <br /> that
					// addWordContentItem adds.
					html = contentNodeText.getText();
				}
			} else if (itemOrNode instanceof ContentNodeImage) {
				ContentNodeImage contentNodeImage = (ContentNodeImage) itemOrNode;
				if (contentNodeImage.getType() + DLTA_NodeType == ITEM_NODE_TYPE_IMAGE) {
					 try {
					 String imagePath = m_ContentManager.extractTemporaryImageNode(contentNodeImage.getItemID(), contentNodeImage.getNodeID());
					 if(imagePath != null)
						 contentItems.addElement(new ContemtImageHolder(imagePath));
					 } catch (Exception e) {
					 }
				}
			} else if (itemOrNode instanceof ContentNodeTable) {
				ContentNodeTable contentNodeTable = (ContentNodeTable) itemOrNode;
				if (contentNodeTable.getType() + DLTA_NodeType == ITEM_NODE_TYPE_TABLE) {
					if (contentNodeTable.getRowsCount() > 0) {
						String title = "";
						ContentNode contentNode = m_ContentManager
								.getItemNode(contentNodeTable.getItemID(),
										contentNodeTable.getParentNodeID());
						if (contentNode != null && contentNode instanceof ContentNodeNode) {
							ContentDocument doc = (ContentDocument) m_ContentManager
									.getItem(((ContentNodeNode) contentNode)
											.getItemID());
							if (doc != null) {
								title = doc.getName();
							}
							ContentNodeNode contentNodeNode = (ContentNodeNode) contentNode;
							if (title.length() > 0) {
								title += " > ";
							}
							title += contentNodeNode.getTitle();
						}
						ContentTableDspList contentTableDspList = new ContentTableDspList(
								m_ContentManager, contentNodeTable, title);
						contentItems.addElement(contentTableDspList);
					}
				}
			}
		}
		// This final flush emits text still pending after the last node; without it, trailing text
		// would be lost.
		if(html.length() > 0)
			contentItems.addElement(html);
		return contentItems;
	}
	
	/**
	 * Returns a holder for a temporary image file, or null. An image document uses its first root
	 * node. A ContentNodeNode inside an images folder uses its first child, and only if that child
	 * is an image node. A listed image node is extracted directly. Extraction failures are
	 * swallowed.
	 */
	public ContemtImageHolder getImageNodeBitmap( int index) {
		 ContemtImageHolder contemtImageHolder = null;
		 if (m_currentContentItems != null) {
			ContentItem itemOrNode = m_currentContentItems[index];
			if(itemOrNode == null)
				return contemtImageHolder;
			
			if (itemOrNode instanceof ContentDocument) {
				ContentDocument doc = (ContentDocument) itemOrNode;
				if(doc.getSourceType() + DLTA_SourceType == ITEM_DOC_TYPE_IMAGE) {
					try {
						// Only the first root node is extracted, so an image document is expected
						// to carry a single picture.
						ContentNode[] docNodes = m_ContentManager.getItemRootNodes(doc.getID());
						if(docNodes != null && docNodes.length > 0) {
							String imagePath = m_ContentManager.extractTemporaryImageNode(docNodes[0].getItemID(), 
									docNodes[0].getNodeID());
							if(imagePath != null)
								contemtImageHolder = new ContemtImageHolder(imagePath);
						}
					} catch (Exception e) {
					}
				}
			}
		 } 
		 else if(m_currentContentNodes != null) {
			ContentNode itemOrNode = m_currentContentNodes[index];
			if(itemOrNode instanceof ContentNodeNode) {
				// Inside an images folder each ContentNodeNode wraps one picture as its first
				// child.
				if (isImageExcelWordFolder(m_currentContentItemOrNode, ITEM_DOC_TYPE_IMAGES_FOLDER)) {
					ContentNodeNode contentNodeNode = (ContentNodeNode) itemOrNode;
					ContentNode[] contentNodes = m_ContentManager.getItemNodes(contentNodeNode.getItemID(), contentNodeNode.getNodeID());
					if(contentNodes != null && contentNodes.length > 0 && contentNodes[0] instanceof ContentNodeImage) {
						ContentNodeImage contentNodeImage = (ContentNodeImage) contentNodes[0];
						if (contentNodeImage.getType() + DLTA_NodeType == ITEM_NODE_TYPE_IMAGE) {
							try {
								String imagePath = m_ContentManager.extractTemporaryImageNode(contentNodeImage.getItemID(), contentNodeImage.getNodeID());
								if(imagePath != null)
									contemtImageHolder = new ContemtImageHolder(imagePath);
							} catch (Exception e) {
							}
						}
					}
				}
			}
			else if(itemOrNode instanceof ContentNodeImage) {
				ContentNodeImage contentNodeImage = (ContentNodeImage) itemOrNode;
				if (contentNodeImage.getType() + DLTA_NodeType == ITEM_NODE_TYPE_IMAGE) {
					try {
						String imagePath = m_ContentManager.extractTemporaryImageNode(contentNodeImage.getItemID(), contentNodeImage.getNodeID());
						if(imagePath != null)
							contemtImageHolder = new ContemtImageHolder(imagePath);
					} catch (Exception e) {
					}
				}
			}
		 }
		 return contemtImageHolder;
	 }
	
	/**
	 * Returns -1 for null or an unrecognised kind, ITEM_TYPE_FOLDER for folders, 9 to 16 for
	 * documents and 17 to 21 for nodes. A ContentNodeNode is remapped by the current container:
	 * under an images folder it reports ITEM_NODE_TYPE_IMAGE, under Excel ITEM_DOC_TYPE_EXCEL, and
	 * under Word ITEM_DOC_TYPE_HTML.
	 */
	public int getItemType(Object currentContentItemOtNode) {
		int itemType = -1;
		
		if (currentContentItemOtNode == null){
			return itemType;
		}

		Object itemOrNode = currentContentItemOtNode;

		if (itemOrNode instanceof ContentFolder) {
			itemType = ContentDisplayList.ITEM_TYPE_FOLDER;
		} else if (itemOrNode instanceof ContentDocument) {
			ContentDocument doc = (ContentDocument) itemOrNode;
			itemType = (doc.getSourceType() + DLTA_SourceType);
		}  else if (itemOrNode instanceof ContentNodeNode) {
			// These branches test the current container, not the argument, so the answer for a
			// given node depends on the last reset.
			if(isImageExcelWordFolder( m_currentContentItemOrNode, ITEM_DOC_TYPE_IMAGES_FOLDER))
				itemType = ITEM_NODE_TYPE_IMAGE;
			else if(isImageExcelWordFolder( m_currentContentItemOrNode, ITEM_DOC_TYPE_EXCEL))
				itemType = ITEM_DOC_TYPE_EXCEL;
			else if(isImageExcelWordFolder( m_currentContentItemOrNode, ITEM_DOC_TYPE_WORD))
				itemType = ITEM_DOC_TYPE_HTML;
			else{
				ContentNodeNode contentNodeNode = (ContentNodeNode) itemOrNode;
				// For example, a raw node type 1 outside those documents becomes 18,
				// ITEM_NODE_TYPE_NODE.
				itemType = (contentNodeNode.getType() + DLTA_NodeType);
			}
		} else if (itemOrNode instanceof ContentNodeImage) {
			ContentNodeImage contentNodeImage = (ContentNodeImage) itemOrNode;
			itemType = (contentNodeImage.getType() + DLTA_NodeType);
		} else if (itemOrNode instanceof ContentNodeTable) {
			ContentNodeTable contentNodeTable = (ContentNodeTable) itemOrNode;
			itemType = (contentNodeTable.getType() + DLTA_NodeType);
		} else if (itemOrNode instanceof ContentNodeText) {
			ContentNodeText contentNodeText = (ContentNodeText) itemOrNode;
			itemType = (contentNodeText.getType() + DLTA_NodeType);
		}
		
		return itemType;
	}

	/**
	 * Delegates to the Object overload, so a null entry, or both arrays being null, yields -1. The
	 * index must lie within the current array.
	 */
	public int getItemType(int index) {
		Object item = null;
		if (m_currentContentItems != null) {
			item = m_currentContentItems[index];
		} 
		else if (m_currentContentNodes != null) {
			item = m_currentContentNodes[index];
		}
		
		return getItemType(item);
	}

	/**
	 * Maps the row at index to a drawable. Documents are chosen by shifted source type, and nodes
	 * by kind and by the document that owns the container. It returns -1 for a null entry or an
	 * unmatched kind.
	 */
	public int getItemIconDrawableID(int index) {
		int drawableID = -1;
		if (m_currentContentItems != null) {
			ContentItem itemOrNode = m_currentContentItems[index];
			if(itemOrNode == null)
				return drawableID;
			if (itemOrNode instanceof ContentFolder) {
				drawableID = R.drawable.icon_folder;
			} else if (itemOrNode instanceof ContentDocument) {
				ContentDocument doc = (ContentDocument) itemOrNode;
				int sourceType = (doc.getSourceType() + DLTA_SourceType);
				if (sourceType == ITEM_DOC_TYPE_COMMON) {
					drawableID = R.drawable.icon_doc_common;
				} else if (sourceType == ITEM_DOC_TYPE_EXCEL) {
					drawableID = R.drawable.icon_excel_node;
				} else if (sourceType == ITEM_DOC_TYPE_HTML) {
					drawableID = R.drawable.icon_html;
				} else if (sourceType == ITEM_DOC_TYPE_IMAGE) {
					drawableID = R.drawable.icon_image;
				} else if (sourceType == ITEM_DOC_TYPE_IMAGES_FOLDER) {
					drawableID = R.drawable.icon_image_folder;
				} else if (sourceType == ITEM_DOC_TYPE_PDF) {
					drawableID = R.drawable.icon_pdf;
				} else if (sourceType == ITEM_DOC_TYPE_TEXT) {
					drawableID = R.drawable.icon_text;
				} else if (sourceType == ITEM_DOC_TYPE_WORD) {
					drawableID = R.drawable.icon_word_doc;
				}
			}
		} else if (m_currentContentNodes != null) {
		    ContentNode itemOrNode = m_currentContentNodes[index];
		    if(itemOrNode == null)
		    	return drawableID;
		    if (itemOrNode instanceof ContentNodeNode) {
		    	if(isImageExcelWordFolder( m_currentContentItemOrNode, ITEM_DOC_TYPE_IMAGES_FOLDER))
		    		drawableID = R.drawable.icon_image;
		    	else if(isImageExcelWordFolder( m_currentContentItemOrNode, ITEM_DOC_TYPE_EXCEL))
		    		drawableID = R.drawable.icon_excel_table;
		    	else if(isImageExcelWordFolder( m_currentContentItemOrNode, ITEM_DOC_TYPE_WORD)) {
		    		ContentNodeNode contentNodeNode = (ContentNodeNode)itemOrNode;
		    		ContentNode[] contentNodes = m_ContentManager.getItemNodes(contentNodeNode.getItemID(), contentNodeNode.getNodeID());
		    		if(contentNodes != null && contentNodes.length > 0){
		    			// Unlike isFolder, this scan treats any child that is not text, image or
		    			// table as a subnode. For example, [Text, Node] returns icon_word_node,
		    			// while [Text, Table] returns icon_text_node.
		    			boolean isAllNodeText = false;
						for(ContentNode node: contentNodes){
							if(node instanceof ContentNodeText
									|| node instanceof ContentNodeImage
									|| node instanceof ContentNodeTable){
								isAllNodeText = true;
							}
							else{
								isAllNodeText = false;
								break;
							}
						}
						if(!isAllNodeText)
							return R.drawable.icon_word_node;
						else
							return R.drawable.icon_text_node;
		    		}
		    		else
		    			drawableID = R.drawable.icon_text_node;
		    	}	
		    	else
		    		drawableID = R.drawable.icon_node;
		    } else if (itemOrNode instanceof ContentNodeImage) {
		    	drawableID = R.drawable.icon_image;
		    } else if (itemOrNode instanceof ContentNodeTable) {
		    	drawableID = R.drawable.icon_table;
		    } else if (itemOrNode instanceof ContentNodeText) {
		    	drawableID = R.drawable.icon_text;
		    }
		}
		
		return drawableID;
	}
	
	/**
	 * Defaults to true. Only entries that are ContentItem instances consult their stored flag, so
	 * null entries and nodes read as already opened.
	 */
	public boolean isOpened(int index) {
		boolean ret = true;
		Object contentItem = null;
		if (m_currentContentItems != null) {
			contentItem = m_currentContentItems[index];
		} 
		else if (m_currentContentNodes != null) {
			contentItem = m_currentContentNodes[index];
		}
		if(contentItem != null && (contentItem instanceof ContentItem)) {
			if(((ContentItem)contentItem).isOpened())
				ret = true;
			else
				ret = false;
		}
		return ret;
	}

	/**
	 * Folders and documents show their name and ContentNodeNode shows its title. Image and table
	 * nodes fall back to their guid, and text nodes show their full text. A null entry or an
	 * unmatched kind gives "".
	 */
	public String getItemOrNodeName(int index){
		String name = "";
		if (m_currentContentItems != null) {
			ContentItem contentItem = m_currentContentItems[index];
			
		    if (contentItem == null)
		    	name = "";
		    else if (contentItem instanceof ContentFolder) {
		    	ContentFolder contentFolder = (ContentFolder) contentItem;
		    	name = contentFolder.getName();
		    }
		    else if (contentItem instanceof ContentDocument) {
		    	ContentDocument contentDocument = (ContentDocument) contentItem;
		    	name = contentDocument.getName();
		    }
		} 
		else if (m_currentContentNodes != null) {
			ContentNode contentNode = m_currentContentNodes[index];
		    if (contentNode == null)
		    	name = "";
		    else if (contentNode instanceof ContentNodeNode) {
		    	ContentNodeNode contentNodeNode = (ContentNodeNode) contentNode;
		    	name = contentNodeNode.getTitle();
		    } else if (contentNode instanceof ContentNodeImage) {
		    	ContentNodeImage contentNodeImage = (ContentNodeImage) contentNode;
		    	name = contentNodeImage.getGuid();
		    } else if (contentNode instanceof ContentNodeTable) {
		    	ContentNodeTable contentNodeTable = (ContentNodeTable) contentNode;
		    	name = contentNodeTable.getGuid();
		    } else if (contentNode instanceof ContentNodeText) {
		    	ContentNodeText contentNodeText = (ContentNodeText) contentNode;
		    	name = contentNodeText.getText();
		    } 
		}
		return name;
	}
	
	/**
	 * get sub title icon
	 */
	public int getSubtitleIconDrawableID() {
		int drawableID = R.drawable.icon_folder;
		if (m_currentContentItemOrNode == null){
			return drawableID;
		}
		if (m_currentContentItemOrNode instanceof ContentFolder) {
			drawableID = R.drawable.icon_folder;
		} 
		else if (m_currentContentItemOrNode instanceof ContentDocument) {
			// A document whose shifted source type matches no constant keeps the folder icon.
			drawableID = R.drawable.icon_folder;
			ContentDocument doc = (ContentDocument) m_currentContentItemOrNode;
			int sourceType = (doc.getSourceType() + DLTA_SourceType);
			if (sourceType == ITEM_DOC_TYPE_COMMON) {
				drawableID = R.drawable.icon_doc_common;
			} else if (sourceType == ITEM_DOC_TYPE_EXCEL) {
				drawableID = R.drawable.icon_excel_node;
			} else if (sourceType == ITEM_DOC_TYPE_HTML) {
				drawableID = R.drawable.icon_html;
			} else if (sourceType == ITEM_DOC_TYPE_IMAGE) {
				drawableID = R.drawable.icon_image;
			} else if (sourceType == ITEM_DOC_TYPE_IMAGES_FOLDER) {
				drawableID = R.drawable.icon_image_folder;
			} else if (sourceType == ITEM_DOC_TYPE_PDF) {
				drawableID = R.drawable.icon_pdf;
			} else if (sourceType == ITEM_DOC_TYPE_TEXT) {
				drawableID = R.drawable.icon_text;
			} else if (sourceType == ITEM_DOC_TYPE_WORD) {
				drawableID = R.drawable.icon_word_doc;
			}
		}
		else if (m_currentContentItemOrNode instanceof ContentNodeNode) {
			if(isImageExcelWordFolder( m_currentContentItemOrNode, ITEM_DOC_TYPE_IMAGES_FOLDER))
	    		drawableID = R.drawable.icon_image;
	    	else if(isImageExcelWordFolder( m_currentContentItemOrNode, ITEM_DOC_TYPE_EXCEL))
	    		drawableID = R.drawable.icon_excel_table;
	    	else if(isImageExcelWordFolder( m_currentContentItemOrNode, ITEM_DOC_TYPE_WORD)) {
	    		ContentNodeNode contentNodeNode = (ContentNodeNode)m_currentContentItemOrNode;
	    		ContentNode[] contentNodes = m_ContentManager.getItemNodes(contentNodeNode.getItemID(), contentNodeNode.getNodeID());
	    		if(contentNodes != null && contentNodes.length > 0){
	    			boolean isAllNodeText = false;
					for(ContentNode node: contentNodes){
						if(node instanceof ContentNodeText
								|| node instanceof ContentNodeImage
								|| node instanceof ContentNodeTable){
							isAllNodeText = true;
						}
						else{
							isAllNodeText = false;
							break;
						}
					}
					if(!isAllNodeText)
						drawableID = R.drawable.icon_word_node;
					else
						drawableID = R.drawable.icon_text_node;
	    		}
	    		else
	    			drawableID = R.drawable.icon_text_node;
	    	}	
	    	else
	    		drawableID = R.drawable.icon_node;
		} else if (m_currentContentItemOrNode instanceof ContentNodeImage) {
			drawableID = R.drawable.icon_image;
		} else if (m_currentContentItemOrNode instanceof ContentNodeTable) {
			drawableID = R.drawable.icon_table;
		} else if (m_currentContentItemOrNode instanceof ContentNodeText) {
			drawableID = R.drawable.icon_text;
		}
		
		return drawableID;
	}

	/**
	 * get sub title name
	 */
	public String getSubtitleName() {
		String subtitle = null;
		if (m_currentContentItemOrNode == null){
			return subtitle;
		}
		if (m_currentContentItemOrNode instanceof ContentFolder) {
			ContentFolder contentFolder = (ContentFolder) m_currentContentItemOrNode;
			subtitle = contentFolder.getName();
		} 
		else if (m_currentContentItemOrNode instanceof ContentDocument) {
			ContentDocument contentDocument = (ContentDocument) m_currentContentItemOrNode;
			subtitle = contentDocument.getName();
		} else if (m_currentContentItemOrNode instanceof ContentNodeNode) {
			ContentNodeNode contentNodeNode = (ContentNodeNode) m_currentContentItemOrNode;
			subtitle = contentNodeNode.getTitle();
		} else if (m_currentContentItemOrNode instanceof ContentNodeImage) {
			ContentNodeImage contentNodeImage = (ContentNodeImage) m_currentContentItemOrNode;
			subtitle = contentNodeImage.getGuid();
		} else if (m_currentContentItemOrNode instanceof ContentNodeTable) {
			ContentNodeTable contentNodeTable = (ContentNodeTable) m_currentContentItemOrNode;
			subtitle = contentNodeTable.getGuid();
		} else if (m_currentContentItemOrNode instanceof ContentNodeText) {
			ContentNodeText contentNodeText = (ContentNodeText) m_currentContentItemOrNode;
	    	subtitle = contentNodeText.getText();
	    }
		
		return subtitle;
	}
	
	/**
	 * Narrows the shown items to those in all whose ID appears in found, keeping the order of all.
	 * Each match is a fresh copy built from the original's fields, not the original object.
	 * Nothing happens in node mode or when all is null. A typical use is to save the list with
	 * cloneContentItems() first and restore it afterwards.
	 */
	public synchronized void getFound(ContentItem[] all, Vector<Integer> found){
		if(m_currentContentItems != null && all != null){
			int foundSize = found.size();
			// The array is sized by found.size(). When some IDs have no match in all, the trailing
			// slots stay null, and the null checks in the accessors treat them as empty rows.
			m_currentContentItems = new ContentItem[foundSize];
			int pos = 0;
			for(int iAll = 0; iAll < all.length; iAll++){
				ContentItem item = all[iAll];
				if(item == null)
					continue;
				for(int iFound = 0; iFound < foundSize; iFound++){
					// IDs are compared as ints after unboxing, so a found entry equal to
					// item.getID() selects that item.
					if(found.elementAt(iFound).intValue() == item.getID()){
						if(item instanceof ContentFolder){
							m_currentContentItems[pos] = new ContentFolder(item.getID(), item.getParentID(), 
									item.getName(), item.getUpdated(), item.getPriority(), item.isOpened());
						}
						else if(item instanceof ContentDocument){
							m_currentContentItems[pos] = new ContentDocument(item.getID(), item.getParentID(),
									item.getName(), item.getUpdated(), item.getPriority(), item.isOpened(), 
									((ContentDocument) item).getSourceType());
						}
						// pos advances on every match, even for an item that is neither folder nor
						// document, which leaves a null slot for it.
						pos++;
					}
				}
			}
		}
	}
	
	/**
	 * Array clone copies only the references, so the saved array shares its ContentItem objects
	 * with the live list; it returns null in node mode.
	 */
	public ContentItem[] cloneContentItems() {
		ContentItem[] clone = null;
		if(m_currentContentItems != null)
			clone = m_currentContentItems.clone();
		return clone;
	}

	/**
	 * Restores a list saved by cloneContentItems(); the item array becomes the one consulted
	 * first. A null argument leaves the current list unchanged.
	 */
	public void cloneContentItems(ContentItem[] items){
		if(items != null)
			m_currentContentItems = items.clone();
	}
	
	/**
	 * Reads the item array directly, unlike getCount, so it may only be called while items are
	 * listed.
	 */
	public int getContentItemsSize() {
		return m_currentContentItems.length;
	}
	
	/**
	 * Bounds-checked, unlike the other index accessors: it returns null for an out-of-range index
	 * or in node mode.
	 */
	public ContentItem getContentItemAt(int index) {
		ContentItem contentItem = null;
		if(m_currentContentItems!= null && index >= 0 && index < m_currentContentItems.length)
			contentItem = m_currentContentItems[index];
		return contentItem;
	}
	
}
