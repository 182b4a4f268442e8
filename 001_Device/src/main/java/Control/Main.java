package Control;

public class Main {

    public static void main(String[] args) {
        // open the main window on the event dispatch thread
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new MainJFrame().setVisible(true);
            }
        });
    }
}
