/*
 * Admin screen that shows the locally stored host, HTTP/HTTPS ports and DNS server settings for
 * editing, plus read-only environment, version and Umeng channel info. onCreate binds the views
 * and then fills them from UtilLocalStoredConfig, Config2 and Util2. Each set button in onBtnClick
 * saves exactly one field back through UtilLocalStoredConfig. Port fields are parsed as integers,
 * and a parse failure becomes a dialog rather than a crash.
 */
package com.sollavel.liban;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class ActivityAdmin1 extends Activity 
{

	EditText etHostNameOrIp;
	EditText etHttpPort;
	EditText etHttpsPort;
	
	EditText etDnsServerIp;
	EditText etDnsServerPort;

	TextView tvEnvironmentType;
	TextView tvVersion;
	TextView tvStatFlagUmeng;


	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		
		setContentView (R.layout.activity_admin1);
		
		// Views must be bound before initViewContent writes into them, otherwise the fields are
		// still null.
		initViewHandler ();
		initViewContent ();
	}

	void initViewHandler ()
	{
		etHostNameOrIp = (EditText) findViewById (R.id.etHostNameOrIp);
		etHttpPort     = (EditText) findViewById (R.id.etHttpPort);
		etHttpsPort    = (EditText) findViewById (R.id.etHttpsPort);
		
		etDnsServerIp   = (EditText) findViewById (R.id.etDnsServerIp);
		etDnsServerPort = (EditText) findViewById (R.id.etDnsServerPort);

		tvEnvironmentType = (TextView) findViewById (R.id.tvEnvironmentType);
		tvVersion         = (TextView) findViewById (R.id.tvVersion);
		tvStatFlagUmeng   = (TextView) findViewById (R.id.tvStatFlagUmeng);
	}

	void initViewContent ()
	{
		String sHostNameOrIp = UtilLocalStoredConfig.get_HostNameOrIp (this);
		etHostNameOrIp.setText (sHostNameOrIp);
		
		int iHttpPort = UtilLocalStoredConfig.get_HttpPort (this);
		// Ports are stored as ints, so each is turned into text by concatenating it with an empty
		// string.
		etHttpPort.setText ("" + iHttpPort);
		
		int iHttpsPort = UtilLocalStoredConfig.get_HttpsPort (this);
		etHttpsPort.setText ("" + iHttpsPort);
	
		String sDnsServerIp = UtilLocalStoredConfig.get_DnsServerIp (this);
		etDnsServerIp.setText (sDnsServerIp);
		
		int iDnsServerPort = UtilLocalStoredConfig.get_DnsServerPort (this);
		etDnsServerPort.setText ("" + iDnsServerPort);

		tvEnvironmentType.setText (Config2.EnvironmentType);
		
		// Shown as the version code, two spaces, then the version name, e.g. "12  1.3.0".
		String sVer = Util2.getVersionCodeOfCurrentApp (this) + "  " + Util2.getVersionNameOfCurrentApp (this);
		tvVersion.setText (sVer);
		
		String metaChannelVal = Util2.getMetaDataFromApp (this, "UMENG_CHANNEL");
		tvStatFlagUmeng.setText (metaChannelVal);
	}

	public void onBtnClick (View view)
	{
		// Ids not matched below are ignored. The catch covers all three port setters, so a bad
		// port stores nothing and only shows the dialog.
		int id = view.getId ();
		try
		{
			if      (id == R.id.btnSetHostNameOrIp)
				setHostNameOrIp ();
			
			else if (id == R.id.btnSetHttpPort)
				setHttpPort ();
			else if (id == R.id.btnSetHttpsPort)
				setHttpsPort ();
			
			else if (id == R.id.btnSetDnsServerIp)
				setDnsServerIp ();
			else if (id == R.id.btnSetDnsServerPort)
				setDnsServerPort ();
		}
		catch (NumberFormatException e)
		{
			UtilUI.ShowMessageByDialog (this, "端口须为数字");
		}
	}

	void setHostNameOrIp ()
	{
		// The trimmed text is stored as is, so an empty field saves an empty host name.
		String sHostNameOrIp = etHostNameOrIp.getText ().toString ().trim ();
		UtilLocalStoredConfig.set_HostNameOrIp (this, sHostNameOrIp);
	}
	
	void setHttpPort ()
	{
		String sHttpPort = etHttpPort.getText ().toString ().trim ();
		// Input is trimmed first so " 8080 " parses; empty or non-numeric text throws
		// NumberFormatException here, nothing is stored and onBtnClick tells the user.
		UtilLocalStoredConfig.set_HttpPort (this, Integer.parseInt (sHttpPort));
	}
	
	void setHttpsPort ()
	{
		String sHttpsPort = etHttpsPort.getText ().toString ().trim ();
		// Same parse-then-store as setHttpPort, so a non-numeric value never reaches storage.
		UtilLocalStoredConfig.set_HttpsPort (this, Integer.parseInt (sHttpsPort));
	}

	void setDnsServerIp ()
	{
		String sDnsServerIp = etDnsServerIp.getText ().toString ().trim ();
		UtilLocalStoredConfig.set_DnsServerIp (this, sDnsServerIp);
	}
	void setDnsServerPort ()
	{
		String sDnsServerPort = etDnsServerPort.getText ().toString ().trim ();
		UtilLocalStoredConfig.set_DnsServerPort (this, Integer.parseInt (sDnsServerPort));
	}
}
