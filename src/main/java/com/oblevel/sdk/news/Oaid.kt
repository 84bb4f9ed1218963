package com.oblevel.sdk.news

import com.oblevel.sdk.news.provider.OaidProvider
import com.oblevel.sdk.news.provider.ResultCallback
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

/**
 * Blocks until the provider answers, at most 5 seconds, and gives its first answer; null when
 * none came in time. Not for the main thread.
 */
val OaidProvider.oaid: String?
    get() {
        val latch = CountDownLatch(1)
        val answer = AtomicReference<String?>()
        getOaid(object : ResultCallback {
            override fun onResult(result: String?) {
                if (latch.count > 0) {
                    answer.set(result)
                    latch.countDown()
                }
            }
        })
        latch.await(5, TimeUnit.SECONDS)
        return answer.get()
    }
