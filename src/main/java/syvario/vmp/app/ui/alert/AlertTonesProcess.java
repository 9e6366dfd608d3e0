/*
 * Keeps one shared list of pager tones, pairing the name the server uses with a label for display.
 * Slot 0 is always "Default Tone" with an empty server name, and available tones follow as
 * "Syvario Tone 1", "Syvario Tone 2" and so on. For example, available tones {"a","b"} give ("",
 * Default Tone), ("a", Syvario Tone 1), ("b", Syvario Tone 2). The two getter arrays are parallel,
 * so the same index refers to the same tone.
 */
package syvario.vmp.app.ui.alert;

public class AlertTonesProcess
{
	private TonePair[] tones;
	private static AlertTonesProcess instance;
	private SyvarioActivity activity;

	/**
	 * The instance keeps the activity passed on the first call; activities passed later are
	 * ignored.
	 */
	public static AlertTonesProcess get(SyvarioActivity activity)
	{
		if(instance == null)
		{
			instance = new AlertTonesProcess(activity);
		}

		return instance;
	}

	private AlertTonesProcess(SyvarioActivity activity)
	{
		this.activity = activity;

		String[] availTones = activity.getCore().getPreferencesManager().getAvailablePagerTones();

		if(availTones != null && availTones.length>0)
		{
			tones = new TonePair[availTones.length+1];
			createTonePairs(availTones);
		}else
		{
			// The single slot holds only the "Default Tone" entry.
			tones = new TonePair[1];
			String[] tmp = new String[1];
			tmp[0] = "alert_default";
			createTonePairs(tmp);
		}
	}

	/**
	 * Returns the saved server tone only if it matches a known tone; a blank or unknown preference
	 * gives an empty string.
	 */
	public String getSavedServerTone()
	{
		String ret = "";
		String toneName = activity.getCore().getPreferencesManager().getPagerAlertTone();
		if(toneName != null && toneName.trim().length() != 0)
		{
			if(tones != null && tones.length>0)
			{
				for(int i=0; i<tones.length; i++)
				{
					if(tones[i].getServerName().equals(toneName))
					{
						ret = tones[i].getServerName();
						break;
					}
				}
			}
		}

		return ret;
	}

	/**
	 * A null preference gives the default label; an empty one matches slot 0's empty server name,
	 * also giving "Default Tone"; an unmatched name gives an empty string.
	 */
	public String getSavedSyvarioTone()
	{
		String ret = "";
		String toneName = activity.getCore().getPreferencesManager().getPagerAlertTone();
		if(toneName == null && tones != null && tones.length>0)
		{
			ret = tones[0].getSyvarioName();
		}else if(tones != null && tones.length>0)
		{
			for(int i=0; i<tones.length; i++)
			{
				if(tones[i].getServerName().equals(toneName))
				{
					ret = tones[i].getSyvarioName();
					break;
				}
			}
		}

		return ret;
	}

	public String[] getServerTones()
	{
		String[] ret = new String[tones.length];

		for(int i=0; i<tones.length; i++)
		{
			ret[i] = tones[i].getServerName();
		}

		return ret;
	}

	public String[] getSyvarioTones()
	{
		String[] ret = new String[tones.length];

		for(int i=0; i<tones.length; i++)
		{
			ret[i] = tones[i].getSyvarioName();
		}

		return ret;
	}

	/**
	 * Slots 1 onward take availTones shifted down by one; with a one-slot array, only the default
	 * entry is written.
	 */
	private void createTonePairs(String[] availTones)
	{
		tones[0] = new TonePair("","Default Tone");
		if(tones.length > 1)
		{
			for(int i=1; i<tones.length; i++)
			{
				tones[i] = new TonePair(availTones[i-1], "Syvario Tone " + i);
			}
		}
	}

	private class TonePair
	{
		private String serverName;
		private String syvarioName;

		public TonePair(String serverName, String syvarioName)
		{
			this.serverName = serverName;
			this.syvarioName = syvarioName;
		}

		public String getServerName()
		{
			return serverName;
		}

		public String getSyvarioName()
		{
			return syvarioName;
		}

	}
}
