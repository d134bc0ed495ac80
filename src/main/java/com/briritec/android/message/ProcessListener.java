package com.briritec.android.message;

interface ProcessListener {
   
    void onBlock();
    
    void onSuccess();
    
    void onError();
}
