/*
 * Builds a fixed-layout confirmation window whose single listener handles both buttons: Yes ends
 * the program, No only hides the window. The constructor sets no size, so callers use setPosition
 * to place it and give it its 275x160 bounds.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

//Clase heredada de JFrame para crear pantalla de confirmación.
public class FRM_CANCELAR extends JFrame implements ActionListener
{
JButton ButtonNo,ButtonYes;
 JLabel Label;
 
 //Constructor princpal
 public FRM_CANCELAR(){
	 setTitle("Mensaje de confirmación");    
	 Font font = new Font("Verdana",Font.PLAIN,11);
	 setForeground(Color.black);
	 // With a null layout each component shows only at the bounds set on it.
	 setLayout(null);
	 
	 Label= new JLabel();
	 Label.setText("¿Desea cerrar el formulario?");
	 Label.setBounds(50,20,200,30);
	 Label.setFont(font); //Definiendo la fuente
	 add(Label);
	 
	 ButtonNo= new JButton("No");
	 ButtonNo.setBounds(145,60,70,30);
	 ButtonNo.setFont(font);
	 add(ButtonNo);	 
	 ButtonNo.addActionListener(this);
		 
	 ButtonYes= new JButton("Yes");
	 ButtonYes.setBounds(50,60,70,30);
	 ButtonYes.setFont(font);
	 add(ButtonYes);
	 ButtonYes.addActionListener(this);
	
 }
	@Override
	public void actionPerformed(ActionEvent e) {
       if (e.getSource() == ButtonNo) {           
        	setVisible(false); //Oculta la ventana de confirmación.
			// A later setVisible(true) shows it as a normal window unless always-on-top is set
			// again.
			setAlwaysOnTop(false);	      
        }
        if (e.getSource() == ButtonYes) {
            // Exiting stops the whole JVM, closing every window, not just this dialog.
            System.exit(0); //Termina la aplicación.
        }		
	}
	public void setPosition(int x, int y){
	    int width = 275;
	    int height = 160;
		setBounds(x, y, width, height);
	}
}
