package com.welvilin.stub;

/**
 * Server stand-in controllers (see {@link StubServer}): rankings, search, the add-a-holding
 * catalogues and entering, editing and deleting holdings.
 *
 * Holdings ({@code Store.User.holdings}), one JSONObject each, all values strings:
 * <ul>
 * <li>every kind: {@code id} (the add_id), {@code type} ("baobao", "bank", "fund", "diy"),
 * {@code pro_id} (catalogue id; for diy the same as id), {@code pro_name}, {@code org_name},
 * {@code amount} (money, plain decimal "1000.00"), {@code income} (earned so far, plain decimal,
 * "0.00" when not given), {@code add_time} (yyyy-MM-dd).</li>
 * <li>baobao: also {@code wfsy}, {@code qrnh}, {@code logo} copied from the catalogue.</li>
 * <li>bank: {@code pro_max_yld} (yield %, plain decimal), {@code inc_date} (period),
 * {@code inc_date_unit} ("天"), {@code inc_org_date} (income start, yyyy-MM-dd), {@code logo}.</li>
 * <li>fund: {@code is_hb} ("1" money fund, "0" other), {@code fund_code}, {@code sfdt} ("0" lump sum,
 * "1" 定投), {@code sgfs}, {@code yg_date}, {@code ygfl}, {@code gmfe} (shares), {@code unit_net},
 * {@code kkzq}, {@code kkr}, {@code dt_start_date}, {@code dt_end_date}, {@code dt_amount}, {@code logo}.</li>
 * <li>diy: {@code pro_max_yld}, {@code buy_platform} ("0".."8", "100"), {@code sy_start_date},
 * {@code sy_end_date}.</li>
 * </ul>
 * The catalogue ({@code Store.catalogue}, catalogue.json) has arrays "baobao", "bank", "fund" of
 * products keyed by {@code id} (baobao: wfsy, qrnh; bank: pro_max_yld_de, cycle...; fund: fund_code,
 * type "1" money / "2" bond / "3" mix / "4" stock, is_hb, unit_net...).
 */
final class CatalogueApi {

	private CatalogueApi() {
	}

	static void register(StubServer s) {
	}
}
