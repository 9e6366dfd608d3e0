/*
 * Tests the content document screens: folder navigation, a document rendered into a WebView with
 * its image and table links, a PDF handed to another app, search, and change notifications from
 * the server. openContent waits until the subscribed top folder appears, because the list fills
 * asynchronously. A document's content is checked through the HTML last loaded into its WebView.
 */
package syvario.vmp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;

import syvario.vmp.app.ui.content.ActivityContentMain;
import syvario.vmp.app.ui.notification.ActivityContentDocChangedlDlg;
import syvario.vmp.app.ui.notification.ActivityNotificatiion;

/** Content documents: folders, documents with their nodes, tables, PDFs, search, changes from the server. */
public class ContentJobsTest extends AppTest {

    static Activity openContent() throws Exception {
        Activity content = next(openMain("Documents"));
        waitFor("the subscription", () -> screen(content).contains("Procedures"));
        return content;
    }

    static WebView web(Activity doc) {
        // The first WebView found in the document screen is taken as the page view.
        return find(doc.getWindow().getDecorView(), WebView.class, w -> true);
    }

    @Test
    public void foldersOpenDocumentsWithTheirTextImagesAndTables() throws Exception {
        Activity content = openContent();
        assertTrue(screen(content).contains("Phone list"));
        tap(item(content, "FolderItemUI", "Procedures"));
        // Opening a folder replaces the list inside the same activity, so the top-level item
        // disappears.
        assertTrue(screen(content), screen(content).contains("Manual") && !screen(content).contains("Phone list"));

        tap(item(content, "FolderItemUI", "Evacuation"));
        Activity doc = next(content);
        String page = shadowOf(web(doc)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("Leave the building by the nearest stairs."));
        String image = page.replaceAll("(?s).*<img src=\"file://([^\"]+)\".*", "$1");
        assertNotNull(android.graphics.BitmapFactory.decodeFile(image));
        assertTrue(page.contains("<a href=\"table=2\">"));
        // Table links use href table=2. Calling shouldOverrideUrlLoading directly stands in for a
        // click and must open the table screen.
        shadowOf(web(doc)).getWebViewClient().shouldOverrideUrlLoading(web(doc), "table=2");
        Activity table = next(doc);
        assertTrue(screen(table), screen(table).contains("Floor\nExit\n1\nNorth door\n2\nEast stairs"));
        // near finds the TableRowUI holding the cell text, and tapping it opens that row on its
        // own screen.
        tap(near(table, "East stairs", "TableRowUI"));
        Activity row = next(table);
        assertTrue(screen(row), screen(row).contains("East stairs"));

        tap(item(content, "FolderItemUI", "Manual"));
        // The PDF is written to a file and handed on with type application/pdf. It is read as
        // ISO-8859-1 so each byte maps to one char when checking the %PDF header.
        Intent pdf = shadowOf(content).getNextStartedActivity();
        assertEquals("application/pdf", pdf.getType());
        assertTrue(new String(Files.readAllBytes(new File(pdf.getData().getPath()).toPath()), "ISO-8859-1").startsWith("%PDF"));

        // Back here moves up one folder inside the same activity instead of closing it.
        content.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(screen(content), screen(content).contains("Phone list"));
        tap(item(content, "FolderItemUI", "Phone list"));
        Activity sheet = next(content);
        assertTrue(screen(sheet), screen(sheet).contains("Desk\n100"));
    }

    @Test
    public void theSearchFiltersTheDocuments() throws Exception {
        Activity content = openContent();
        EditText box = find(content.getWindow().getDecorView(), EditText.class, e -> true);
        box.setText("phone");
        waitFor("the search", () -> !screen(content).contains("Procedures"));
        assertTrue(screen(content).contains("Phone list"));
        box.setText("zzz");
        waitFor("no match", () -> !screen(content).contains("Phone list"));
        box.setText("");
        waitFor("the whole list", () -> screen(content).contains("Procedures") && screen(content).contains("Phone list"));

        tap(item(content, "FolderItemUI", "Procedures"));
        box.setText("man");
        waitFor("the search in the folder", () -> !screen(content).contains("Evacuation"));
        assertTrue(screen(content), screen(content).contains("Manual"));
    }

    @Test
    public void aChangedDocumentIsNotifiedAndShown() throws Exception {
        openContent();
        // Touching document 2 on the server must post a status bar notification naming it, and its
        // content intent opens the document-changed dialog.
        serverEvent("/admin/touch?doc=2");
        pushNotify();
        waitFor("the notification", () -> !AlarmRulesJobsTest.statusBar().isEmpty());
        Notification n = AlarmRulesJobsTest.statusBar().get(0);
        assertTrue(String.valueOf(shadowOf(n).getContentText()), String.valueOf(shadowOf(n).getContentText()).contains("Evacuation"));
        n.contentIntent.send();
        Activity told = startedByCore(ActivityContentDocChangedlDlg.class);
        assertTrue(screen(told), screen(told).contains("Evacuation"));

        // The next change is checked in the notification popup that the core starts.
        serverEvent("/admin/touch?doc=3");
        pushNotify();
        Activity popup = startedByCore(ActivityNotificatiion.class);
        assertTrue(screen(popup), screen(popup).contains("Manual"));
        // With the screen turned off and on again the notification stays on the same document.
        shadowOf((android.os.PowerManager) popup.getSystemService(android.content.Context.POWER_SERVICE)).setIsInteractive(false);
        back(popup);
        assertTrue(screen(popup), !popup.isFinishing() && screen(popup).contains("Manual"));
        // This popup control opens the content main screen, which must show the top folder.
        tap(control(popup, 3, 2));
        assertTrue(screen(startedByCore(ActivityContentMain.class)).contains("Procedures"));
    }
}
