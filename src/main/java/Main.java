import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet{

    private static Display display;
    private GameCanvas screen;
    private Displayable savedCurrent;
    
    public Main(){
        display = Display.getDisplay(this);
        screen = new GameCanvas(this);
    }
    
    public void pauseApp(){        
        // Keeps the screen shown at pause so that startApp can restore it instead of the canvas.
        savedCurrent=display.getCurrent();
        screen.hideNotify();
    }
    
    public void startApp(){
        // This is null only before any pause, so the first start shows the canvas; a resume
        // restores the saved screen and pairs showNotify with pauseApp's hideNotify.
        if(savedCurrent==null){
            display.setCurrent(screen);
        }else{
            display.setCurrent(savedCurrent);
            screen.showNotify();
        }
    }
    
    public void destroyApp(boolean unconditional){
        // Clears the canvas's running flag before telling the platform the MIDlet has ended.
        screen.running=false;
        notifyDestroyed();
    }
    
}
