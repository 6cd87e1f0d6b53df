/*
 * Copies the launching intent's "QR" and "POSITION" string extras into MainActivity's static
 * qrCode and positionExtra fields. An absent extra sets its field to null, because getStringExtra
 * returns null.
 */
package com.dravobex.guizhu.ui.global.activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class MainActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MainActivity substitute = (MainActivity)target;
    substitute.qrCode = substitute.getIntent().getStringExtra("QR");
    substitute.positionExtra = substitute.getIntent().getStringExtra("POSITION");
  }
}
