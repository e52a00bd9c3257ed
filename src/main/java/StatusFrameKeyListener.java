import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.StringTokenizer;

class StatusFrameKeyListener extends KeyAdapter
{
	final bocazas.StatusFrame outer;

	public void keyPressed(KeyEvent evt)
	{
		// up / down arrows walk the command history
		if (evt.getKeyCode() == KeyEvent.VK_UP)
		{
			// index stays between -1 and commands.size(). At either end the field is cleared instead
			// of indexed.
			if (outer.index + 1 >= outer.commands.size())
			{
				if (outer.index < outer.commands.size())
				{
					outer.index++;
				}
				outer.tf.setText("");
				return;
			}
			outer.index++;
			outer.tf.setText((String)outer.commands.elementAt(outer.index));
		} else if (evt.getKeyCode() == KeyEvent.VK_DOWN)
		{
			// Down from 0 or -1 ends at -1.
			if (outer.index < 1)
			{
				if (outer.index == 0)
					outer.index = -1;
				outer.tf.setText("");
			} else
			{
				outer.index--;
				outer.tf.setText((String)outer.commands.elementAt(outer.index));
			}
		} 
		else if(evt.getKeyCode() == KeyEvent.VK_V)
		{
			// Ctrl/Meta+V: each pasted line is sent as a raw command
			if ((evt.isControlDown()) || (evt.isMetaDown()))
			{
				String myclip = outer.outer.getClipboard();
				if (myclip == null)
					return;

				if (myclip.indexOf("\n") != -1)
				{
					// Consumed first, so nothing pastes into the field even when s is null.
					evt.consume();
					if (outer.outer.s == null)
					{
						outer.writeta(outer.outer.getlanguage(42));
						return;
					}
					StringTokenizer mytokens = new StringTokenizer(myclip, "\n", false);
					while (mytokens.hasMoreTokens())
					{
						String mytok = mytokens.nextToken();

						outer.writeta("\n" + mytok);
						// Each line goes out as typed, with no PRIVMSG prefix.
						outer.outer.to_network(mytok, 1);
					}
				}
			}
		}
	}

	StatusFrameKeyListener(final bocazas.StatusFrame outer)
	{
		super();
		this.outer = outer;
	}
}
