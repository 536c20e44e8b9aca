#!/bin/bash
# Runs the tests inside a private network namespace that has only loopback and a veth pair to a second namespace, the
# Wi-Fi card's, where the card stand-in (stubs/card) runs; Maven offline: nothing leaves the machine.
# App side 10.77.0.1; the card answers at 10.77.0.2 (define.Constants.IP, setting & review mode) or 10.77.0.3 (server
# upload mode). The app's broadcast to 255.255.255.255 goes out the veth to the card. In server upload mode the card
# contacts the media server at 10.77.0.1 every 10 s (-Dcard.server=10.77.0.1: the media server listens there too).
# Run as root once the dependencies are resolved (mvn test online once, or .ci/run).
set -euo pipefail
cd "$(dirname "$0")/.."
javac -d target/card-standin stubs/card/cardstandin/WifiCard.java
exec unshare -n bash -c '
set -euo pipefail
ip link set lo up
# the card namespace lives as long as this holder process
unshare -n sleep infinity &
holder=$!
card=
trap "kill \$card \$holder 2>/dev/null || true" EXIT
while [ "$(readlink /proc/$holder/ns/net)" = "$(readlink /proc/self/ns/net)" ]; do sleep 0.05; done
ip link add card0 type veth peer name eth0 netns $holder
ip addr add 10.77.0.1/24 dev card0
ip link set card0 up
ip route add 255.255.255.255/32 dev card0
nsenter -t $holder -n sh -c "ip link set lo up && ip link set eth0 address 02:ca:4d:00:00:01 &&
    ip addr add 10.77.0.2/24 dev eth0 && ip link set eth0 up"
nsenter -t $holder -n java -cp target/card-standin cardstandin.WifiCard stubs/card/media 10.77.0.2 10.77.0.3 10.77.0.1 10 &
card=$!
for i in $(seq 100); do (exec 3<>/dev/tcp/10.77.0.2/80) 2>/dev/null && break; sleep 0.2; done
mvn -B -o test -Dcard.ip=10.77.0.2 -Dcard.server=10.77.0.1 "$@"
' bash "$@"
