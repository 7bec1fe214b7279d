// Stand-in for the MyCard payment SDK's Config (tw.com.mycard.paymentsdk.baseLib): the result extra's name.
package tw.com.mycard.paymentsdk.baseLib;

public class Config {
	public static final String PaySDK_Result = "PaySDK_Result";
}
