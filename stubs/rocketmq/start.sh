#!/usr/bin/env bash
# Not a stand-in: starts the real RocketMQ 5 name server and proxy (local mode, broker inside) from
# Maven Central's org.apache.rocketmq artifacts (pom.xml beside this file), then creates the topics the
# code uses with their message types (RC_DEFAULT_APP_ORDINARY NORMAL, RC_DEFAULT_APP_ORDER FIFO,
# RC_DEFAULT_APP_DELAYED DELAY, plus any in $ROCKETMQ_TOPICS as NAME=TYPE) and, for each argument, an
# orderly (FIFO) consumer group. Ports: name server 9876, proxy gRPC 8081 (remoting 8082), broker 20911.
# Data, logs and pids in $ROCKETMQ_HOME (default target/rocketmq beside this script); stop.sh ends both.
set -euo pipefail
DIR=$(cd "$(dirname "$0")" && pwd)
H=${ROCKETMQ_HOME:-$DIR/target/rocketmq}
mkdir -p "$H/conf" "$H/store"
mvn -q -B -f "$DIR/pom.xml" dependency:build-classpath -Dmdep.outputFile="$H/classpath.txt"
CP=$(cat "$H/classpath.txt")
JOPT="-Duser.home=$H -Drocketmq.home.dir=$H"
export ROCKETMQ_HOME=$H

echo "listenPort=9876" > "$H/conf/namesrv.properties"
cat > "$H/conf/broker.conf" <<CONF
brokerClusterName=DefaultCluster
brokerName=broker-a
brokerId=0
namesrvAddr=127.0.0.1:9876
listenPort=20911
brokerIP1=127.0.0.1
storePathRootDir=$H/store
storePathCommitLog=$H/store/commitlog
mappedFileSizeCommitLog=67108864
autoCreateTopicEnable=false
CONF
cat > "$H/conf/rmq-proxy.json" <<CONF
{"rocketMQClusterName":"DefaultCluster","namesrvAddr":"127.0.0.1:9876","proxyMode":"local",
 "grpcServerPort":8081,"remotingListenPort":8082}
CONF

wait_for() { # file text seconds
    for _ in $(seq "$3"); do grep -q "$2" "$1" 2>/dev/null && return 0; sleep 1; done
    echo "RocketMQ did not start: $1" >&2; tail -20 "$1" >&2; exit 1
}

nohup java -Xmx256m $JOPT -cp "$CP" org.apache.rocketmq.namesrv.NamesrvStartup -c "$H/conf/namesrv.properties" \
    > "$H/namesrv.out" 2>&1 &
echo $! > "$H/namesrv.pid"
wait_for "$H/namesrv.out" "boot success" 60
nohup java -Xmx512m -XX:MaxDirectMemorySize=512m $JOPT -cp "$CP" org.apache.rocketmq.proxy.ProxyStartup -pm local \
    -n 127.0.0.1:9876 -bc "$H/conf/broker.conf" -pc "$H/conf/rmq-proxy.json" > "$H/proxy.out" 2>&1 &
echo $! > "$H/proxy.pid"
wait_for "$H/proxy.out" "rocketmq-proxy startup successfully" 120

admin() { # the admin tool exits 0 on failure too; retried until the broker has registered with the name server
    for _ in $(seq 60); do
        out=$(java $JOPT -cp "$CP" org.apache.rocketmq.tools.command.MQAdminStartup "$@" -n 127.0.0.1:9876 2>&1 || true)
        [[ $out == *" success."* ]] && return 0
        sleep 1
    done
    echo "RocketMQ admin $1 failed: $out" >&2; exit 1
}
for topic in RC_DEFAULT_APP_ORDINARY=NORMAL RC_DEFAULT_APP_ORDER=FIFO RC_DEFAULT_APP_DELAYED=DELAY ${ROCKETMQ_TOPICS:-}; do
    admin updateTopic -c DefaultCluster -t "${topic%%=*}" -a "+message.type=${topic#*=}"
done
for group in "$@"; do
    admin updateSubGroup -c DefaultCluster -g "$group" -o true
done
echo "RocketMQ name server 127.0.0.1:9876, proxy 127.0.0.1:8081"
