/*
 * Keeps the game's one saved record in RMS: the score table in the form GameCanvas.loadScores
 * reads, then '$', then the board statistics.
 */
import javax.microedition.rms.RecordStore;

final class RecordStorage {

    static final String STORE_NAME = "ShinyDiscoBalls";

    //set by the MIDlet at start
    static ShinyDiscoBalls_N60 midlet;

    static void save(String data) {
        midlet.recordData = data;
        GameCanvas menu = midlet.gameCanvas;
        String record = menu.playerNames[0] + "@" + menu.playerScores[0] + "/"
                + menu.playerNames[1] + "*" + menu.playerScores[1] + "~"
                + menu.playerNames[2] + "^" + menu.playerScores[2] + "("
                + menu.playerNames[3] + ")" + menu.playerScores[3] + "!"
                + menu.playerNames[4] + "#" + menu.playerScores[4] + "%"
                + menu.playerNames[5] + "&" + menu.playerScores[5] + "$" + data;
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            byte[] bytes = record.getBytes("UTF-8");
            if (store.getNumRecords() == 0) {
                store.addRecord(bytes, 0, bytes.length);
            } else {
                store.setRecord(1, bytes, 0, bytes.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //the saved record, or null when nothing is saved
    static String load() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            String record = null;
            if (store.getNumRecords() > 0) {
                record = new String(store.getRecord(1), "UTF-8");
            }
            store.closeRecordStore();
            return record;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
