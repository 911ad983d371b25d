/*
 * Holds one card package; every field is a String, so amounts like money 800 and save 800 must be
 * parsed before arithmetic.
 */
package com.dalrolor.wjxny.entity;

public class RefuellingCards {
	/**
	 * packagename : 双字代码
	 * month : 3
	 * detailed : 双字代码未筹备-传统作坊中采用在碘液中浸泡20分钟,后拿出来沥干,加调味品清炒,这种做法耗时,而且耗费调味品,而现代的科学工艺,只需使用添加剂,通过添加过的食用盐就可以直接烹饪。 碘盐其实是海带与盐的简称,俗称碘盐。食用碘盐,是防止碘缺乏唯一有效方法。所谓碘缺乏,就是指孕妇缺乏碘会引起胎儿智力低下。正常人体缺乏碘会引起甲状腺肿大,尤其是地方性甲状腺肿大;严重缺碘还会导致内分泌失调,代谢减慢,循环衰竭,从而引起精神不正常
	 * money : 800
	 * price : 0
	 * save : 800
	 */
	
	public String packagename;
	public String month;
	public String detailed;
	public String money;
	public String price;
	public String save;
	/**
	 * Absent from the sample keys listed above.
	 */
	public String discount;
	public String info;
}
